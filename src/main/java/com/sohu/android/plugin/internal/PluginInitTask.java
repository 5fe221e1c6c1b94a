/*
 * Initialises a plugin loader and hands the outcome, with the listener, to the loader's
 * dispatchInited. Any exception from init is printed and saved through CrashReporter, with the
 * deploy, internal and external directories in the message. It is reported as success = false
 * rather than thrown.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.crash.CrashReporter;

class PluginInitTask implements Runnable {
	final SHPluginLoader loader;
	final SHPluginLoader.PluginInitListener listener;
	PluginInitTask(SHPluginLoader ld, SHPluginLoader.PluginInitListener un) {
		this.loader = ld;
		this.listener = un;
	}
	@Override
	public void run() {
		boolean success = false;
		try {
			loader.init();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			// should report this exception
			CrashReporter.saveError(
				new RuntimeException(
					"this exception will not restart tha app. Using dir:" + 
					loader.pluginInfo.deployDir
					+ ", internal dir:"
					+ SHPluginMananger.mananger.getSTeamerDir()
					+ ", external dir:"
					+ SHPluginMananger.mananger.getExternalSTeamerDir(), e));
		}
		// Reached on both paths, so the listener hears of every outcome.
		loader.dispatchInited(listener, success);
	}
}
