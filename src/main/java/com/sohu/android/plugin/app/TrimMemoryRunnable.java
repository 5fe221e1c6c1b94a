package com.sohu.android.plugin.app;

/**
 * ProxyService: 转发onTrimMemory
 */
class TrimMemoryRunnable implements Runnable {
    final ProxyService service;
    final int level;

    TrimMemoryRunnable(ProxyService service, int level) {
        this.service = service;
        this.level = level;
    }

    @Override
    public void run() {
        service.delegate.onTrimMemory(level);
    }
}
