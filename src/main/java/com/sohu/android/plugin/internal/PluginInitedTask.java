/*
 * Holds a loader, a listener and an init outcome so that the onPluginInited call can be posted as
 * a Runnable and run later.
 */
package com.sohu.android.plugin.internal;

class PluginInitedTask implements Runnable {
	final SHPluginLoader loader;
	final SHPluginLoader.PluginInitListener listener;
	final boolean success;
	PluginInitedTask(SHPluginLoader ld, SHPluginLoader.PluginInitListener un, boolean success) {
		this.loader = ld;
		this.listener = un;
		this.success = success;
	}
	@Override
	public void run() {
		listener.onPluginInited(loader, success);
	}
}
