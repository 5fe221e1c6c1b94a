/*
 * Checks a remote service for newer plugin versions, queues their downloads, and installs them
 * once they are downloaded. A check is a delayed handler message whose delay comes from the next
 * update time stored in PluginPrefs. checkUpgradeWithOptions sends each plugin's name, version and
 * id, and the response and error callbacks either hand the result to processUpdateInfos or
 * reschedule. collectDownloads enqueues a plugin and its dependencies and records their download
 * ids, target version and dependency list, which performUpdate later reads to install them. Every
 * stage reports a numeric state to each affected plugin's loader through notifyUpdateState.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.download.DownloadManager.DownloadProgressInfo;
import com.sohu.android.plugin.download.DownloadManager.DownloadRequest;
import com.sohu.android.plugin.helper.PluginPrefs;
import com.sohu.android.plugin.helper.PluginPrefs.PluginPrefsEditor;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;
import com.sohu.android.plugin.utils.DownloadDialogUtils;
import com.sohu.android.plugin.utils.LogUploadHelper;
import com.sohu.android.plugin.utils.NetWorkUtils;
import com.sohu.android.plugin.widget.DialogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpgradeManager {

    private static PluginUpgradeManager sInstance;

    private SHPluginMananger pluginManager;

    /**
     * Package-visible because UpgradeReceiver reads the stored dependency lists from it directly.
     */
    PluginPrefs updateStore;

    private Context context;

    private Handler handler;

    /**
     * Only the first caller's context is used to build the instance; later calls return the same
     * object whatever context they pass.
     */
    public static PluginUpgradeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginUpgradeManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginUpgradeManager(context);
                }
            }
        }
        return sInstance;
    }

    private PluginUpgradeManager(Context context) {
        // The application context is kept, so the long-lived singleton and its registered receiver
        // are not tied to the calling component.
        this.context = context.getApplicationContext();
        pluginManager = SHPluginMananger.sharedInstance(context);
        updateStore = PluginPrefs.getInstance(context);

        // Delayed check messages run on the shared plugin handler thread, not on the caller's
        // thread.
        handler = new UpdateHandler(this, PluginHandlerThread.handlerThread().getLooper());

        // Download results arrive with a pluginupgrade data URI, and this filter only matches
        // intents that carry that scheme.
        IntentFilter filter = new IntentFilter("com.sohu.plugin.action.DOWNLOAD_SUCCESS");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_FAILED");
        filter.addDataScheme("pluginupgrade");

        this.context.registerReceiver(receiver, filter);
        // DATE_CHANGED has no data, so it needs a filter without the scheme.
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    /**
     * Field initializers run before the constructor body, so receiver is already set when the
     * constructor registers it.
     */
    private BroadcastReceiver receiver = new UpgradeReceiver(this);

    /**
     * Stores the next check time as now plus timeInterval, either globally (empty name) or for one
     * plugin, then schedules a check that waits at least until that time; a one-day interval makes
     * the next check fire about a day from now.
     */
    void scheduleUpgrade(long timeInterval, String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            updateStore.edit().putUpdateTime(System.currentTimeMillis() + timeInterval).commit();
        } else {
            updateStore.edit().putUpdateTime(pluginName, System.currentTimeMillis() + timeInterval)
                    .commit();
        }
        scheduleCheckPlugin(pluginName);
    }

    public void checkAllUpgrades() {
        scheduleCheckPlugin(null);
    }

    public void scheduleAllCheck(long delay) {
        scheduleCheck(null, delay);
    }

    public void scheduleCheckPlugin(String pluginName) {
        // The default minimum delay is five seconds.
        scheduleCheck(pluginName, 5000);
    }

    public void scheduleCheck(String pluginName, long delay) {
        if (!TextUtils.isEmpty(pluginName) && pluginManager.getAllPlugins().contains(pluginName)) {
            pluginName = null;
        }
        // Only one pending check per name is kept; with a null name, Android's removeMessages
        // drops every pending message with what 1, per-plugin ones included.
        handler.removeMessages(1, pluginName);
        long ms = TextUtils.isEmpty(pluginName) ? updateStore.getUpdateTime()
                : updateStore.getUpdateTime(pluginName);
        // Waits until the stored time, but never less than delay: a stored time 12 s ahead with
        // delay 5000 gives 12000 ms, while a stored time already past gives a negative difference,
        // so 5000 ms is used.
        long delayTime = Math.max(ms - System.currentTimeMillis(), delay);
        handler.sendMessageDelayed(handler.obtainMessage(1, pluginName),
                delayTime);
    }

    public void checkUpgradesNow() {
        checkUpgrade(null);
    }

    public void checkUpgrade(String pluginName) {
        checkUpgradeWithOptions(pluginName, false, false);
    }

    public void checkUpgradeWithOptions(String pluginName, boolean showDialog, boolean isForceUpdate) {
        // When automatic checking is off, no request is sent and the check is only put off again.
        if (!STeamerConfiguration.getInstance().isCheckUpgradeAuto()) {
            scheduleCheckPlugin(pluginName);
            return;
        }
        // Holds either the single requested name or every plugin known to the manager; the same
        // collection is later passed to both callbacks for their state reports.
        Collection upgradeList;
        if (!TextUtils.isEmpty(pluginName)) {
            upgradeList = new ArrayList<String>();
            upgradeList.add(pluginName);
        } else {
            upgradeList = pluginManager.getAllPlugins();
        }

        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int netWorkType = NetWorkUtils.getNetWorkType(conn);
        // With no usable network, state 3 is reported and the method stops without setting a new
        // update time.
        if (netWorkType <= 0) {
            notifyUpdateState(upgradeList, 3);
            return;
        }

        // Schedule another check a day later.
        scheduleUpgrade(DateUtils.DAY_IN_MILLIS, pluginName);

        // The next check is pushed a day ahead before the request is sent, so a successful
        // response leaves that schedule in place, while the error paths overwrite it with a
        // 12-hour retry.
        JSONArray array = new JSONArray();
        for (String upgrade : (Collection<String>) upgradeList) {
            // Empty names are skipped; if a put fails, the partly filled object is still added to
            // the array.
            if (TextUtils.isEmpty(upgrade)) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                SHPluginLoader loader = pluginManager.loadPlugin(upgrade);
                object.put("pluginName", upgrade);
                object.put("pluginVer",
                        Math.max(loader.getCurrentVersion(), loader.getInstalledVersion()));
                object.put("pluginId", KVManager.getValueFromThisApp(context, upgrade + ".STeamerId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        // Both callbacks keep the requested name and list; state 1 is reported as soon as this
        // call returns.
        PluginHttpClient.defaultClient().getAllPluginUpdateInfo(context, array,
                FrameworkBuild.FRAMEWORK_VERSION,
                new UpgradeResponseCallback(this, showDialog, isForceUpdate, pluginName, upgradeList),
                new UpgradeErrorCallback(this, pluginName, upgradeList));
        notifyUpdateState(upgradeList, 1);
    }

    /**
     * Installs the downloads recorded by collectDownloads for pluginName, in the order of the
     * stored collection, where collectDownloads puts dependencies ahead of the plugin itself. It
     * is synchronized, so two success events cannot install at the same time.
     */
    final synchronized void performUpdate(String pluginName) {
        Collection upgradeList = updateStore.getUpgradingDepends(pluginName);
        try {
            notifyUpdateState(upgradeList, 4);

            DownloadManager downloadManager = DownloadManager.getDownloadManager(context);
            SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
            final int currentVersion = Math.max(loader.getCurrentVersion(),
                    loader.getInstalledVersion());
            final int pluginVersion = updateStore.getPluginVersion(pluginName);

            // Nothing is installed unless the version stored at download time is newer than both
            // the loader's current and installed versions; otherwise the method goes straight to
            // state 6.
            if (pluginVersion > currentVersion) {
                for (String plugin : (Collection<String>) upgradeList) {
                    long downloadId = updateStore.getDownloadId(plugin);
                    // A zero download id or an unresolved file URI ends the method at once,
                    // leaving later entries uninstalled.
                    if (downloadId == 0) {
                        return;
                    }
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (uri == null) {
                        return;
                    } else {
                        File file = new File(uri.getPath());
                        FileInputStream in = new FileInputStream(file);
                        try {
                            pluginManager.installPlugin(plugin, in);
                            // Only the requested plugin's installed version is updated;
                            // dependencies are installed without it.
                            if (plugin.equals(pluginName)) {
                                loader.setInstalledVersion(pluginVersion);
                            }
                        } catch (Exception e) {
                            // The failure is uploaded for this entry and rethrown, so the outer
                            // catch reports state 7; the stream is closed either way.
                            reportUpdateFailure(plugin);
                            throw e;
                        } finally {
                            in.close();
                        }
                    }
                }
                LogUploadHelper.uploadPluginUpdateLog(context, pluginName, currentVersion,
                        pluginVersion);
            }

            notifyUpdateState(upgradeList, 6);
        } catch (Exception e) {
            notifyUpdateState(upgradeList, 7);
        }
    }

    /**
     * Passes a state change to each named plugin's loader; a null collection is ignored, and every
     * element must be a String.
     */
    void notifyUpdateState(Collection plugins, int state) {
        if (plugins == null) {
            return;
        }
        for (Object object : plugins) {
            String plugin = (String) object;
            SHPluginLoader loader = pluginManager.loadPlugin(plugin);
            loader.notifyUpdateStateChanged(state);
        }
    }

    /**
     * Clears the stored dependency list for pluginName by writing null.
     */
    final void resetUpdateRecord(String pluginName) {
        PluginPrefsEditor editor = updateStore.edit();
        editor.putUpgradingDepends(pluginName, null).commit();
    }

    /**
     * Process update info generated from network.
     *
     * @return names of the plugins queued for download.
     */
    List processUpdateInfos(PluginUpdateInfo[] infos, boolean silenceDownload,
                                    boolean showDialog, boolean isForceUpdate) {
        // With silenceDownload false this is the top-level pass over the server response;
        // collectDownloads calls it again with true for each plugin's dependencies, so the
        // returned list holds dependency names before the plugin that needs them.
        List downloads = new LinkedList<String>();

        List uninstalls = new LinkedList<String>();

        for (PluginUpdateInfo info : infos) {
            // Upgrade can only trigger when rollback is false.
            if (info.rollback == 0) {
                downloads.addAll(collectDownloads(info, silenceDownload, showDialog,
                        isForceUpdate));
            }
            // Process rollback.
            else if (pluginManager.getAllPlugins().contains(info.pluginName)) {
                // Rollback uninstalls a known plugin only when its current version differs from
                // its built-in one, so a plugin already on its built-in version is left alone;
                // names unknown to the manager are skipped.
                SHPluginLoader loader = pluginManager.loadPlugin(info.pluginName);
                if (loader.getCurrentVersion() != loader.getPluginInfo().buildInVersion) {
                    pluginManager.loadPlugin(info.pluginName).uninstall();
                    uninstalls.add(info.pluginName);
                }
            }
        }

        // State 6 is sent for the uninstalled plugins only when nothing was queued for download in
        // this pass.
        if (downloads.size() == 0 && uninstalls.size() > 0) {
            notifyUpdateState(uninstalls, 6);
        }

        return downloads;
    }

    /**
     * Queues a download for info and its dependencies only when the server version is higher than
     * both the installed package version and the built-in version; otherwise it returns an empty
     * list and stores nothing.
     */
    private List collectDownloads(PluginUpdateInfo info, boolean silenceDownload,
                                  boolean showDialog, boolean isForceUpdate) {
        List downloads = new LinkedList<String>();

        SHPluginLoader loader = pluginManager.loadPlugin(info.pluginName);
        final PluginInfo pluginInfo = loader.getPluginInfo();

        DownloadManager downloadManager = DownloadManager.getDownloadManager(context);
        // Newest version already present, installed or built in.
        final int installedVersion = loader.isInstalled() ? loader.getPluginPackageInfo().versionCode
                : 0;
        final int current = Math.max(installedVersion, pluginInfo.buildInVersion);
        if (info.versionCode > current) {
            if (!silenceDownload) {
                // Remaining bytes are the plugin's size minus what an existing request for the
                // same URL has fetched, plus each dependency's remaining bytes, or its full size
                // if there is no request or the request's total is unknown. For example, 10 MB
                // with 4 MB fetched gives 6, a dependency request at 1 of 3 MB adds 2, and a
                // dependency of 5 MB with no request adds 5, for 13 MB.
                long sizeToDownload = info.fileSize;
                DownloadRequest request = downloadManager.getDownloadRequestOfUrl(info.url);
                if (request != null) {
                    sizeToDownload -= request.getProgressInfo().downloadedSize;
                }

                if (info.depends != null) {
                    for (PluginUpdateInfo depend : info.depends) {
                        request = downloadManager.getDownloadRequestOfUrl(depend.url);
                        DownloadProgressInfo progressInfo;
                        if (request != null && (progressInfo = request.getProgressInfo()).totalSize > 0) {
                            sizeToDownload += progressInfo.totalSize - progressInfo.downloadedSize;
                        } else {
                            sizeToDownload += depend.fileSize;
                        }
                    }
                }

                ConnectivityManager conn = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                int netWorkType = NetWorkUtils.getNetWorkType(conn);

                DialogFactory dialogFactory = STeamerConfiguration.getInstance().getDialogFactory();

                // The size dialog is only considered for forced updates with showDialog set, a
                // network type other than ConnectivityManager.TYPE_WIFI, and a configured dialog
                // factory; when nothing is left to download, the result counts as accepted without
                // showing the dialog.
                if (showDialog && isForceUpdate && netWorkType != ConnectivityManager.TYPE_WIFI
                        && dialogFactory != null) {
                    // only pop up dialog if sizeToDownload > 0
                    boolean result = sizeToDownload <= 0
                            || DownloadDialogUtils.showDialogAlert(context, sizeToDownload,
                            dialogFactory);

                    // The dialog result picks netType 1 or 2, and that value is added to each
                    // dependency's own netType.
                    info.netType = result ? 1 : 2;

                    if (info.depends != null) {
                        for (PluginUpdateInfo depend : info.depends) {
                            depend.netType += info.netType;
                        }
                    }
                }
            }

            // Dependencies are handled first and silently: they get no dialog, no tag and no
            // dependency record of their own, but their download ids and versions are still stored
            // for performUpdate.
            if (info.depends != null) {
                downloads.addAll(processUpdateInfos(info.depends, true, showDialog, isForceUpdate));
            }
            downloads.add(info.pluginName);

            // The request carries the allowed network type, the checksum, the size and a three-day
            // expiry.
            DownloadRequest request = new DownloadRequest(info.url).setAllowedNetType(info.netType)
                    .setMd5(info.md5).setExpTime(DateUtils.DAY_IN_MILLIS * 3)
                    .setFileSize(info.fileSize);
            PluginPrefsEditor editor = updateStore.edit();
            // Only top-level plugins get the tag, whose pluginupgrade prefix is the data scheme
            // UpgradeReceiver's filter requires; the dependency list saved here is what
            // performUpdate and the receiver later read.
            if (!silenceDownload) {
                // Tag download requests.
                request.setTag("pluginupgrade:" + info.pluginName);
                // Persist upgrade info.
                editor.putUpgradingDepends(info.pluginName, downloads);
            }

            // Do actual enqueue.
            long downloadId = downloadManager.enqueue(request);

            // The download id and target version are stored for every plugin, dependencies
            // included; performUpdate compares that version with the installed one before
            // installing.
            editor.putDownloadId(info.pluginName, downloadId)
                    .putPluginVersion(info.pluginName, info.versionCode)
                    .commit();
        }
        return downloads;
    }

    /**
     * Uploads a failure record with the current version (the higher of the built-in and installed
     * package versions) and the target version stored when the download was queued.
     */
    final void reportUpdateFailure(String pluginName) {
        SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
        PluginInfo pluginInfo = loader.getPluginInfo();
        final int installedVersion = loader.isInstalled() ? loader.getPluginPackageInfo().versionCode
                : 0;
        int current = Math.max(pluginInfo.buildInVersion, installedVersion);
        final int pluginVersion = updateStore.getPluginVersion(pluginName);

        LogUploadHelper.uploadPluginUpdateFailedInfo(context, pluginName, current, pluginVersion);
    }
}
