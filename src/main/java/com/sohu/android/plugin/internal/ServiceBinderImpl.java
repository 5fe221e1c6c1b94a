package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.IBinder;

class ServiceBinderImpl extends PluginServiceBinder.PluginServiceStub {
	final PluginServiceRouter outer;
	ServiceBinderImpl(PluginServiceRouter router) {
		this.outer = router;
	}
	
	@Override
	public void startServiceWithCallback(final Intent intent, final PluginServiceBinderCallback callback) {
		SHPluginLoader loader = SHPluginMananger.sharedInstance(outer.context).loadPlugin(intent.getComponent().getPackageName());
		if (loader.isInited()) {
			bindAndNotify(intent, callback);
		} else {
			SHPluginMananger.sharedInstance(outer.context).initOrUpgradePluginFromServer(loader.getPluginInfo().pluginName, new InitFromServerCallback(this, intent, callback));
		}
	}

	/**
	 * The first bind calls onBind and caches the binder. Later binds reuse it, with onRebind only
	 * when refCount had fallen to 0. On any exception the callback is called with a null binder.
	 */
	final void bindAndNotify(Intent intent, PluginServiceBinderCallback callback) {
		IBinder binder = null;
		try {
			PluginServiceRouter.ServiceRecord record = outer.getOrCreateService(intent);
			if (record.binder == null) {
				record.binder = record.service.onBind(intent);
			} else {
				if (record.refCount == 0) {
					record.service.onRebind(intent);
				}
			} 
			record.refCount++;
			binder = record.binder;
		} catch (Exception e) {
			// failures while binding are reported with a null binder
		}
		try {
			callback.onServiceConnected(intent.getComponent(), binder);
		} catch (Exception ignored) {
		}
	}
	
	@Override
	public void startService(Intent intent) {
		PluginServiceRouter.ServiceRecord record = outer.getOrCreateService(intent);	
		if (record != null) {
			record.refCount--;
			if (record.refCount <= 0) {
				record.refCount = 0;
				record.service.onUnbind(intent);
				// not started
				if (!record.started) {
					outer.tryDestroyService(intent.getComponent());
				}
			}
		}
	}
}
