/*
 * Receives the bind result from the plugin side. A non-null binder goes to the client's connection
 * under the plugin component's name. A null binder, which bindAndNotify sends on failure, unbinds
 * the client instead.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.os.IBinder;

class BindResultCallback extends PluginServiceBinderCallback.Stub {
	final PluginServiceRouter.ProxyServiceConnection outer;
	BindResultCallback(PluginServiceRouter.ProxyServiceConnection conn) {
		this.outer = conn;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (binder != null) {
			outer.connection.onServiceConnected(outer.intent.getComponent(), binder);
		} else {
			outer.router.unbindService(outer.connection);
		}
	}
}
