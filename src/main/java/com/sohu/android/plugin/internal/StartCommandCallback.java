/*
 * Delivers a start command to the ready plugin service and marks its record started, so that a
 * later final unbind does not destroy it. It stores the plugin's return code in the shared Result.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class StartCommandCallback implements PluginServiceRouter.ServiceCallback {
	final PluginServiceRouter outer;
	final int startId;
	final PluginServiceRouter.Result result;
	final int flags;
	
	StartCommandCallback(PluginServiceRouter outer, PluginServiceRouter.Result result, int flags, int startId) {
		this.outer = outer;
		this.result = result;
		this.startId = startId;
		this.flags = flags;
	}
	@Override
	public void onServiceReady(Intent intent, PluginServiceRouter.ServiceRecord sr) {
		sr.started = true;
		result.value = sr.service.onStartCommand(intent, flags, startId);		
	}

}
