/*
 * Forwards an unbind to the ready plugin service and stores its boolean answer in the shared
 * Result that PluginServiceRouter.onUnbind returns.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class UnbindCallback implements PluginServiceRouter.ServiceCallback {
	final PluginServiceRouter outer;
	final PluginServiceRouter.Result result;
	UnbindCallback(PluginServiceRouter outer, PluginServiceRouter.Result result) {
		this.outer = outer;
		this.result = result;
	}

	@Override
	public void onServiceReady(Intent intent, PluginServiceRouter.ServiceRecord sr) {
		result.value = sr.service.onUnbind(intent);		
	}
}
