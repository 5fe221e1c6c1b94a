/*
 * Callback run after a plugin loads that fetches the plugin receiver for the given class, stores
 * it on the proxy, links it back, and delivers the pending intent with the plugin application as
 * context.
 */
package com.sohu.android.plugin.app;

import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

class ReceiverLoadCallback implements SHPluginMananger.InitPluginFeatureResult {
    final ProxyBroadcastReceiver receiver;
    final ComponentName componentName;
    final Intent intent;

    ReceiverLoadCallback(ProxyBroadcastReceiver receiver, ComponentName componentName, Intent intent) {
        this.receiver = receiver;
        this.componentName = componentName;
        this.intent = intent;
    }

    @Override
    public void onPluginLoaded(SHPluginLoader loader) {
        receiver.pluginReceiver = loader.getBroadcastReceiver(componentName.getClassName());
        receiver.pluginReceiver.setProxy(receiver);
        receiver.pluginReceiver.onReceive(loader.getApplication(), intent);
    }
}
