package com.sohu.android.plugin.app;

/**
 * ProxyService: 调用插件Service的onCreate
 */
class InitRunnable implements Runnable {
    final ProxyService service;

    InitRunnable(ProxyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.callPluginOnCreate();
    }
}
