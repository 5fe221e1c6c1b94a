package com.sohu.android.plugin.app;

import android.content.Intent;

/**
 * ProxyService: 转发onTaskRemoved
 */
class TaskRemovedRunnable implements Runnable {
    final ProxyService service;
    final Intent rootIntent;

    TaskRemovedRunnable(ProxyService service, Intent rootIntent) {
        this.service = service;
        this.rootIntent = rootIntent;
    }

    @Override
    public void run() {
        service.delegate.onTaskRemoved(service.withPluginClassLoader(rootIntent));
    }
}
