package com.sohu.android.plugin.content;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * 带主题的插件Context, PluginActivity的基类. 插件相关的调用转给作为base的PluginContext.
 */
public class PluginContextWrapper extends ContextThemeWrapper implements PluginContext {

	public PluginContextWrapper() {
	}

	public PluginContextWrapper(Context base, int themeResId) {
		super(base, themeResId);
	}

	@Override
	public SHPluginLoader getPluginLoader() {
		Context base = getBaseContext();
		return base instanceof PluginContext ? ((PluginContext) base).getPluginLoader() : null;
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter) {
		return ((PluginContext) getBaseContext()).registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return ((PluginContext) getBaseContext()).registerReceiver(receiver, filter, broadcastPermission, scheduler);
	}

	@Override
	public void unregisterReceiver(PluginBroadcastReceiver receiver) {
		((PluginContext) getBaseContext()).unregisterReceiver(receiver);
	}

	@Override
	public String getHostPackageName() {
		return ((PluginContext) getBaseContext()).getHostPackageName();
	}
}
