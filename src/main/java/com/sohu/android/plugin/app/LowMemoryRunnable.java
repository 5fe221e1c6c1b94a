package com.sohu.android.plugin.app;

/**
 * ProxyService: 转发onLowMemory
 */
class LowMemoryRunnable implements Runnable {
    final ProxyService service;

    LowMemoryRunnable(ProxyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.delegate.onLowMemory();
    }
}
