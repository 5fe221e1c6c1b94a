/*
 * Runs once a plugin is loaded and turns the request into a ready plugin service. It picks the
 * target intent, fetches or creates its service record, and passes both to a ServiceCallback.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class PluginLoadedCallback implements SHPluginMananger.InitPluginFeatureResult {
	final PluginServiceRouter outer;
	final Intent pluginIntent;
	final Intent intent;
	final PluginServiceRouter.ServiceCallback callback;
	
	/**
	 * The first intent is the explicit plugin intent and may be null; the second is the intent the
	 * proxy received.
	 */
	PluginLoadedCallback(PluginServiceRouter outer, Intent invoker1, Intent invoker2, PluginServiceRouter.ServiceCallback cb) {
		this.outer = outer;
		this.intent = invoker2;
		this.pluginIntent = invoker1;
		this.callback = cb;
	}
	
	@Override
	public void onPluginLoaded(SHPluginLoader loader) {
		Intent intent = this.pluginIntent;
		// Without an explicit plugin intent, a copy of the proxy intent with its component cleared
		// is given to getPluginServiceInfo, and the check below shows whether that resolved a
		// component.
		if (intent == null) {
			intent = new Intent(this.intent);
			intent.setComponent(null);
			loader.getPluginServiceInfo(intent);
		}
		// If no component resolves, nothing is dispatched and the callback is never called.
		if (intent.getComponent() != null) {
			// Extras are unparcelled with the plugin's class loader so that Parcelable types
			// defined in the plugin can be read.
			intent.setExtrasClassLoader(loader.getClassLoader());
			PluginServiceRouter.ServiceRecord record = outer.getOrCreateService(intent);			
			callback.onServiceReady(intent, record);
		}		
	}
}
