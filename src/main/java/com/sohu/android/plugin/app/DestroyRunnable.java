package com.sohu.android.plugin.app;

/**
 * ProxyService: 转发onDestroy
 */
class DestroyRunnable implements Runnable {
    final ProxyService service;

    DestroyRunnable(ProxyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.delegate.onDestroy();
    }
}
