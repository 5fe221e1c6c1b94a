package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 宿主中的广播接收器. 包装一个插件接收器时直接转给它; 作为清单中的静态代理时,
 * 先加载extra "pluginName"(或"pluginIntent"的组件)指定的插件, 再把广播交给插件.
 */
public class ProxyBroadcastReceiver extends BroadcastReceiver {

    PluginBroadcastReceiver pluginReceiver;

    public ProxyBroadcastReceiver() {
    }

    public ProxyBroadcastReceiver(PluginBroadcastReceiver receiver) {
        pluginReceiver = receiver;
        receiver.setProxy(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (pluginReceiver != null) {
            SHPluginLoader loader = SHPluginLoader.getPluginLoader(pluginReceiver.getClass());
            pluginReceiver.onReceive(loader != null ? loader.getApplication() : context, intent);
            return;
        }
        Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
        boolean hasComponent = pluginIntent != null && pluginIntent.getComponent() != null;
        String pluginName = intent.getStringExtra("pluginName");
        if (TextUtils.isEmpty(pluginName) && hasComponent) {
            pluginName = pluginIntent.getComponent().getPackageName();
        }
        if (!TextUtils.isEmpty(pluginName)) {
            SHPluginMananger.sharedInstance(context).initPluginInBackground(pluginName, hasComponent
                    ? new ReceiverLoadCallback(this, pluginIntent.getComponent(), pluginIntent)
                    : new BroadcastIntentCallback(this, intent));
        }
    }
}
