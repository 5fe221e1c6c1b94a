/*
 * Stops the proxy service when no plugin service records remain; it does nothing while records
 * exist or no proxy has been set.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class StopServiceTask implements Runnable {
	final PluginServiceRouter outer;
	StopServiceTask(PluginServiceRouter router) {
		this.outer = router;
	}
	@Override
	public void run() {
		if (outer.services.isEmpty() && outer.getProxy() != null) {
			outer.context.stopService(new Intent(outer.context, outer.getProxy().getClass()));
		}
	}
}
