package com.sohu.android.plugin.app;

import android.os.Looper;

import com.sohu.android.plugin.internal.PluginHandlerThread;

/**
 * ProxyService: 插件Service还没准备好时的回调. 先排在插件线程上(插件初始化之后), 再回到主线程执行;
 * 插件加载失败(没有delegate)时丢弃.
 */
class PendingRunnable implements Runnable {
    final ProxyService service;
    final Runnable runnable;

    PendingRunnable(ProxyService service, Runnable runnable) {
        this.service = service;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PluginHandlerThread.mainHandler().post(this);
        } else if (service.delegate != null) {
            runnable.run();
        }
    }
}
