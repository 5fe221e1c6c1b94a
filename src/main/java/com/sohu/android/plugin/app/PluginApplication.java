package com.sohu.android.plugin.app;

import android.app.Application;
import android.content.Context;

/**
 * 插件的Application, 插件自己的Application类须继承它. base是插件的PluginContextImpl.
 */
public class PluginApplication extends Application {

    /**
     * 插件的特性开关: 1 = getPackageName返回插件包名, 2 = 使用插件自己的ApplicationInfo和Application,
     * 4 = 直接使用插件的资源ID. 默认全部打开.
     */
    public int pluginFeatureFlags() {
        return 65535;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
