package com.sohu.android.plugin.app;

import android.content.Context;
import android.content.Intent;

/**
 * 插件中的广播接收器. 它不是BroadcastReceiver, 向系统注册的是包装它的ProxyBroadcastReceiver.
 */
public abstract class PluginBroadcastReceiver {

    private ProxyBroadcastReceiver proxy;

    public abstract void onReceive(Context context, Intent intent);

    public void setProxy(ProxyBroadcastReceiver proxy) {
        this.proxy = proxy;
    }

    public ProxyBroadcastReceiver getProxyReceiver() {
        return proxy;
    }
}
