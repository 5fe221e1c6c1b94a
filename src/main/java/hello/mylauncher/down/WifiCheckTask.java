/*
 * Runnable that starts the manager's automatic download task on TaskExecutor only when Wi-Fi is
 * connected and the 'setting_wifi_auto_down' preference, true by default, is on; the Wi-Fi state
 * is also logged.
 */
package hello.mylauncher.down;

import android.content.Context;

import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;

class WifiCheckTask implements Runnable {
    final WifiAutoDownManager manager;
    final Context context;

    WifiCheckTask(WifiAutoDownManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.logMessage("NetWorkUtil.checkWifi(context) = " + Downloader.isWifiConnected(context));
        boolean flag = PreferenceUtils.getBoolean(context, "setting_wifi_auto_down", true);
        // Wi-Fi is queried again here, separately from the logged value, so the two calls can see
        // different states.
        if (Downloader.isWifiConnected(context) && flag)
            TaskExecutor.getInstance().execute(manager.new WifiDownTask(context));
    }
}
