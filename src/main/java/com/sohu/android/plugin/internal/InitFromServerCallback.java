/*
 * Continues a bind once the plugin has been initialised or upgraded from the server. On success it
 * binds and notifies through ServiceBinderImpl.bindAndNotify. On failure it shows a short toast
 * and asks the router to destroy the component's record, if one exists.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.widget.Toast;

class InitFromServerCallback implements SHPluginMananger.InitFromServerListener {
	final ServiceBinderImpl owner;
	final Intent intent;
	final PluginServiceBinderCallback callback;
	InitFromServerCallback(ServiceBinderImpl owner, Intent intent, PluginServiceBinderCallback callback) {
		this.owner = owner;
		this.intent = intent;
		this.callback = callback;
	}

	@Override
	public void onPluginInited(SHPluginLoader loader, boolean success) {
		if (success) {
			owner.bindAndNotify(intent, callback);
		} else {
			Toast.makeText(
					owner.outer.context,
					"插件加载失败", Toast.LENGTH_SHORT)
					.show();
			
			owner.outer.tryDestroyService(intent.getComponent());
		}
	}
	/**
	 * State changes reported during the server init are ignored.
	 */
	@Override
	public void onStateChanged(int total) {
	}
}
