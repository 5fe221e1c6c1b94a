/*
 * Receives the parsed update infos for a check started by PluginUpgradeManager and passes them to
 * processUpdateInfos as a non-silent pass, keeping the requested name, list and dialog options
 * given when the request was made.
 */
package com.sohu.android.plugin.internal;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;

import java.net.URL;
import java.util.Collection;
import java.util.List;

class UpgradeResponseCallback implements BaseHttpClient.HttpSuccessCallBack {
    final PluginUpgradeManager owner;
    final boolean showDialog;
    final boolean forceUpdate;
    final String pluginName;
    final Collection plugins;

    UpgradeResponseCallback(PluginUpgradeManager owner, boolean showDialog,
                            boolean forceUpdate, String pluginName, Collection plugins) {
        this.owner = owner;
        this.showDialog = showDialog;
        this.forceUpdate = forceUpdate;
        this.pluginName = pluginName;
        this.plugins = plugins;
    }

    @Override
    public void onResponse(URL url, Object response) {
        PluginUpdateInfo[] infos = (PluginUpdateInfo[])response;

        handleUpdateInfos(url, infos);
    }
    public void handleUpdateInfos(URL url, PluginUpdateInfo[] infos) {
        try {
            final List processedInfos = owner.processUpdateInfos(infos, false, showDialog, forceUpdate);
            // State 2 goes to all queued names, dependencies included, only when a single plugin
            // was requested and it was queued; a full check, or a plugin with nothing newer,
            // reports state 8 for the requested list.
            if (!TextUtils.isEmpty(pluginName) && processedInfos.contains(pluginName)) {
                owner.notifyUpdateState(processedInfos, 2);
            } else {
                owner.notifyUpdateState(plugins, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SHPlugin", "update error");
            // Retry after 12 hours
            owner.scheduleUpgrade(DateUtils.HOUR_IN_MILLIS*12, pluginName);
            owner.notifyUpdateState(plugins, 3);
        }
    }
}
