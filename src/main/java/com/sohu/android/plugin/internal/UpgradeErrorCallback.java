/*
 * Handles a failed update-info request by moving the requested plugin's (or the global) next check
 * 12 hours ahead, which replaces the one-day schedule set before the request, and reports state 3
 * for every plugin in that request.
 */
package com.sohu.android.plugin.internal;

import android.text.format.DateUtils;

import com.sohu.android.plugin.network.BaseHttpClient;

import java.net.URL;
import java.util.Collection;

class UpgradeErrorCallback implements BaseHttpClient.HttpErrorCallBack {
    final PluginUpgradeManager owner;
    final String pluginName;
    final Collection plugins;

    UpgradeErrorCallback(PluginUpgradeManager owner, String pluginName, Collection plugins) {
        this.owner = owner;
        this.pluginName = pluginName;
        this.plugins = plugins;
    }

    @Override
    public void onException(URL url, Exception cause) {
        // Retry after 12 hours
        owner.scheduleUpgrade(DateUtils.HOUR_IN_MILLIS*12, pluginName);
        owner.notifyUpdateState(plugins, 3);
    }
}
