package com.sohu.android.plugin.app;

import android.content.Intent;

/**
 * ProxyService: 转发onStartCommand
 */
class StartCommandRunnable implements Runnable {
    final ProxyService service;
    final Intent intent;
    final int flags;
    final int startId;

    StartCommandRunnable(ProxyService service, Intent intent, int flags, int startId) {
        this.service = service;
        this.intent = intent;
        this.flags = flags;
        this.startId = startId;
    }

    @Override
    public void run() {
        service.delegate.onStartCommand(service.withPluginClassLoader(intent), flags, startId);
    }
}
