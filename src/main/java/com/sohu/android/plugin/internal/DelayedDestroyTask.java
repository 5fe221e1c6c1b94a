/*
 * Runs on the main handler after tryDestroyService. It marks the record as no longer started, and
 * drops the record and calls onDestroy only when no binding holds it, that is when refCount is 0
 * or below.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;

class DelayedDestroyTask implements Runnable {
	final PluginServiceRouter outer;
	final ComponentName name;

	DelayedDestroyTask(PluginServiceRouter router, ComponentName name) {
		this.outer = router;
		this.name = name;
	}
	@Override
	public void run() {
		PluginServiceRouter.ServiceRecord record = (PluginServiceRouter.ServiceRecord) this.outer.services.get(name);			
		if (record != null) {
			record.started = false;
			if (record.refCount <= 0) {
				outer.services.remove(name);
				record.service.onDestroy();
			}
		}
	}
}
