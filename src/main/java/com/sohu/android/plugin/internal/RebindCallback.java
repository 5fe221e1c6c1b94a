/*
 * Forwards onRebind to the plugin service of the ready record, for rebinds routed through
 * PluginServiceRouter.onRebind.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class RebindCallback implements PluginServiceRouter.ServiceCallback {
	final PluginServiceRouter outer;
	RebindCallback(PluginServiceRouter outer) {
		this.outer = outer;	
	}
	@Override
	public void onServiceReady(Intent intent, PluginServiceRouter.ServiceRecord sr) {
		sr.service.onRebind(intent);
	}
}
