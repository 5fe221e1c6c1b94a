package com.sohu.android.plugin.content;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * 插件的Context: 能取得插件的SHPluginLoader, 注册插件的广播接收器
 */
public interface PluginContext {
	SHPluginLoader getPluginLoader();

	Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter);

	Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler);

	void unregisterReceiver(PluginBroadcastReceiver receiver);

	String getHostPackageName();
}
