package com.sohu.android.plugin.app;

import android.content.res.Configuration;

/**
 * ProxyService: 转发onConfigurationChanged
 */
class ConfigurationChangedRunnable implements Runnable {
    final ProxyService service;
    final Configuration newConfig;

    ConfigurationChangedRunnable(ProxyService service, Configuration newConfig) {
        this.service = service;
        this.newConfig = newConfig;
    }

    @Override
    public void run() {
        service.delegate.onConfigurationChanged(newConfig);
    }
}
