/*
 * Callback run after a plugin loads that hands a broadcast received by the host proxy to the
 * plugin loader, preferring the plugin intent wrapped in the "pluginIntent" extra.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

class BroadcastIntentCallback implements SHPluginMananger.InitPluginFeatureResult {
    final ProxyBroadcastReceiver receiver;
    final Intent intent;

    BroadcastIntentCallback(ProxyBroadcastReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void onPluginLoaded(SHPluginLoader loader) {
	/* 这里我们从 Proxy 中取出Intent 通过回调方式路由到插件中。 */
        Intent realIntent = intent.getParcelableExtra("pluginIntent");
        if (null == realIntent) {
            /* 如果没有找到真实插件的Intent ,我们将使用Host的Intent 代替, 但是需要去除掉原来的目标组件. */
            realIntent = new Intent(intent);
            realIntent.setComponent(null);
        }
        // The loader gets either the unwrapped plugin intent or a component-less copy, never the
        // original host intent itself.
        loader.handleBroadcastPendingIntent(realIntent);
    }
}
