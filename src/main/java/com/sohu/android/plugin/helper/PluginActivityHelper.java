package com.sohu.android.plugin.helper;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

/**
 * 让插件的Application像宿主的一样挂在宿主的LoadedApk上(隐藏字段mLoadedApk); base context另由attachBaseContext设置
 */
public class PluginActivityHelper {

    public static void attach(Context hostContext, Application application) {
        try {
            Field loadedApk = Application.class.getDeclaredField("mLoadedApk");
            loadedApk.setAccessible(true);
            loadedApk.set(application, loadedApk.get(hostContext.getApplicationContext()));
        } catch (Throwable e) {
            // 拿不到时插件Application照样可用
        }
    }
}
