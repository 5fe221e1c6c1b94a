/*
 * Wraps a Context and forwards the plugin-specific calls to it when it is a PluginContext. The
 * delegate is picked up at construction and replaced again in attachBaseContext, so it follows
 * whichever base was set last. getPluginLoader returns null when no delegate exists; the receiver
 * and host-name methods call the delegate directly, so they need a PluginContext base.
 */
package com.sohu.android.plugin.content;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.internal.SHPluginLoader;

public class PluginBaseContextWrapper extends ContextWrapper implements PluginContext {

	private PluginContext pluginContext;

	public PluginBaseContextWrapper(Context base) {
		super(base);
		this.pluginContext = (base != null && base instanceof PluginContext) ? (PluginContext) base : null;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// A non-plugin base leaves the earlier delegate in place rather than clearing it.
		if (base instanceof PluginContext) {
			this.pluginContext = (PluginContext) base;
		}
	}

	@Override
	public SHPluginLoader getPluginLoader() {
		return pluginContext == null ? null : pluginContext.getPluginLoader();
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter) {
		return pluginContext.registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return pluginContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
	}

	@Override
	public void unregisterReceiver(PluginBroadcastReceiver receiver) {
		pluginContext.unregisterReceiver(receiver);

	}

	@Override
	public String getHostPackageName() {
		return pluginContext.getHostPackageName();
	}

}
