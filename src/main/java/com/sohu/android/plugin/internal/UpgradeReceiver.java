/*
 * Receives download results and date changes for PluginUpgradeManager, which registers it with two
 * filters: one for the download actions that carry a pluginupgrade data URI, and one for the
 * date-change action.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

class UpgradeReceiver extends BroadcastReceiver {
    final PluginUpgradeManager owner;

    UpgradeReceiver(PluginUpgradeManager manager) {
        owner = manager;
    }

    /**
     * Receive and handle download complete or error message.
     * Perform update if download succeeded, report the failure if download failed,
     * and check for upgrades when the date changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().toString();
        // The plugin name is the URI's scheme-specific part; date-change intents have no data, so
        // the name is null for them.
        String pluginName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if ("com.sohu.plugin.action.DOWNLOAD_FAILED".equals(action)) {
            owner.reportUpdateFailure(pluginName);
            // The failure is uploaded first, then state 5 goes to every plugin in the dependency
            // list stored for that name.
            final Collection upgradeList = owner.updateStore.getUpgradingDepends(pluginName);
            owner.notifyUpdateState(upgradeList, 5);
        } else if ("com.sohu.plugin.action.DOWNLOAD_SUCCESS".equals(action)) {
            // Post an update request in the plugin worker thread.
            PluginHandlerThread.defaultHandler().post(new DownloadSuccessTask(this, pluginName));
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            owner.checkUpgradesNow();
        }
    }
}
