package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.ContextWrapper;

import com.sohu.android.plugin.content.PluginContext;
import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * 插件与宿主之间的辅助方法
 */
public class PluginHelper {

    /**
     * 插件的Context(或以它为base的Application、Activity、Service)换成宿主的Application Context, 其它的原样返回
     */
    public static Context getHostContext(Context context) {
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            SHPluginLoader loader = c instanceof PluginContext ? ((PluginContext) c).getPluginLoader() : null;
            if (loader != null) {
                return loader.getHostApplicationContext();
            }
        }
        return context;
    }
}
