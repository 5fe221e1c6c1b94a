package com.sohu.android.plugin.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 插件框架的后台线程(初始化插件、检查升级等)和主线程的Handler
 */
public class PluginHandlerThread {

    private static HandlerThread handlerThread;
    private static Handler defaultHandler;
    private static Handler mainHandler;

    public static synchronized HandlerThread handlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PluginHandlerThread");
            handlerThread.start();
        }
        return handlerThread;
    }

    public static synchronized Handler defaultHandler() {
        if (defaultHandler == null) {
            defaultHandler = new Handler(handlerThread().getLooper());
        }
        return defaultHandler;
    }

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
