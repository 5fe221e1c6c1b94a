package com.sohu.android.plugin.app;

import android.content.Intent;

/**
 * ProxyService: 转发onStart
 */
class StartRunnable implements Runnable {
    final ProxyService service;
    final Intent intent;
    final int startId;

    StartRunnable(ProxyService service, Intent intent, int startId) {
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }

    @Override
    public void run() {
        service.delegate.onStart(service.withPluginClassLoader(intent), startId);
    }
}
