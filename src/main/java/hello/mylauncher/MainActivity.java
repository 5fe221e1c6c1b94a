/*
 * Home-screen activity that extends the launcher base class. On creation it applies the saved
 * language, creates shared singletons, sets up the image pipeline and receivers, starts and binds
 * the download service, and starts several background services and the analytics and feedback
 * modules. Static fields expose the running instance, screen size, download manager and
 * clock-service intents, so other code and the inner screen receiver can reach them. Download
 * events arrive through listeners registered on the download manager, and those listeners call
 * back into the notification, state-broadcast and persistence methods here. onDestroy undoes the
 * receiver registrations and service binding made in onCreate.
 */
package hello.mylauncher;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.FolderIcon;
import com.android.launcher3.Launcher;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.sohu.android.plugin.STeamerConfiguration;

import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.receiver.ApkChangeReceiver;
import hello.mylauncher.business.common.PreferenceStore;
import hello.mylauncher.down.DownActivity;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.freeze.ProtectedAppsManager;
import hello.mylauncher.guide.newguide.GuideNewActivity;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.ErrorReporter;
import hello.mylauncher.model.LayoutConfig;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.modelgestures.service.WindowTouchEventService;
import hello.mylauncher.notification.CoreService;
import hello.mylauncher.setting.activity.GesturesSettingActivity;
import hello.mylauncher.smallnotepad.service.ClipListenerService;
import hello.mylauncher.theme.ThemeStores;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;
import hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService;
import hello.mylauncher.widget.clock.service.UpdateSmallClockWidgetService;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Launcher {
    /**
     * Filled by initScreenMetrics during onCreate and zero until then; nothing in this class
     * updates them afterwards, so they keep the size measured at creation.
     */
    public static int screenWidth, screenHeight;
    /**
     * Null until assigned elsewhere. showBindAppDownGuide checks it before enqueuing, but
     * registerDownListeners and showDownNotification dereference it directly, so they must run
     * only after it is set.
     */
    public static DownloadManager4 downManager = null;
    public static List<DownloadInfo> downloadedApps = null;
    /**
     * Set in onCreate and cleared in onDestroy, so static callers see null before the first
     * creation and after destruction.
     */
    public static MainActivity instance = null;
    public static com.umeng.fb.a_2 feedbackAgent;
    /**
     * Shared across instances so the screen-off branch stops exactly the services that
     * startClockWidgets started.
     */
    public static Intent smallClockIntent, bigClockIntent;
    NotificationManager notificationManager;
    Notification notification;
    int sessionId;
    Handler handler = null;
    ItemStore dataManager = null;
    /**
     * Created lazily by startCoreService or stopCoreService, so both use the same component
     * intent.
     */
    private Intent coreServiceIntent;
    private ServiceConnection downServiceConnection = null;
    /**
     * Non-null only between a successful acquireWakeLock and a releaseWakeLock that found the lock
     * held.
     */
    private PowerManager.WakeLock wakeLock = null;
    private ApkChangeReceiver apkChangeReceiver = null;
    private ScreenStateReceiver screenReceiver = null;

    public MainActivity() {
        sessionId = (int) System.currentTimeMillis() / 102428;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before super.onCreate inflates any views, so the first
        // layout already uses the chosen language's resources.
        applyLanguage();
        super.onCreate(savedInstanceState);
        instance = this;
        handler = new Handler();
        // saveAppInfo reads this store, so it must be assigned before any download state change
        // arrives.
        dataManager = LauncherFactory.getItemStore(this);
        // Touches each shared singleton once, so the singletons exist before the remaining startup
        // steps use them.
        initSdkModules();
        // Fresco must be initialised before any drawee view loads an image, such as the icon in
        // showBindAppDownGuide.
        initFresco();
        registerReceivers();
        // The connection object is kept so onDestroy can unbind it.
        startDownService();
        initBusinessLayer(this);
        initScreenMetrics();
        initGestureSettings();
        startWindowTouchService();
        startClockWidgets(this);
        startClipListenerService();
        // The core service runs unless the "quick" preference was turned off; a missing preference
        // counts as on.
        if (PreferenceUtils.getBoolean(getApplicationContext(), "quick", true)) {
            startCoreService();
        }
        initBaiduStat();
        initUmengFeedback();
    }

    /**
     * One intent is reused, so repeated calls only deliver another start command to the same
     * service.
     */
    public void startCoreService() {
        if (coreServiceIntent == null) {
            coreServiceIntent = new Intent(getApplicationContext(), CoreService.class);
        }
        startService(coreServiceIntent);
    }

    public void stopCoreService() {
        if (coreServiceIntent == null) {
            coreServiceIntent = new Intent(getApplicationContext(), CoreService.class);
        }
        stopService(coreServiceIntent);
    }

    /**
     * Shows, at most once per bound app, a dialog announcing that app's download. It queues the
     * download when the download manager exists, then animates an arrow. It returns early when
     * both the market label and the market package match the defaults in AndroidUtils. The
     * is_down_bind_app flag is written before the duplicate check, so it is set even when the
     * dialog is skipped, and that stops showFirstStartGuide from opening the guide.
     */
    final void showBindAppDownGuide() {

        if (AndroidUtils.getMarketLabel(this).equals(AndroidUtils.downloadingText) &&
                AndroidUtils.getMarketPackage(this).equals(AndroidUtils.defaultPackageName)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) View.inflate(this, R.layout.bind_app_down_guide, null);
        PreferenceUtils.putBoolean2(this, "is_down_bind_app", true);
        DownloadInfo info = AndroidUtils.getAutoDownInfo(this);

        // The key has the form name_package, for example "Foo_com.foo". It must match exactly for
        // the dialog to be skipped.
        String bindDownAppKey = PreferenceUtils.getString(this,
                "down_success_bing_app_package_name_and_app_name", "");
        // the guide is shown only once for the same bound app
        if (!TextUtils.isEmpty(bindDownAppKey)
                && bindDownAppKey.equals(info.getAppName() + "_" + info.getAppPackageName())) {
            return;
        }
        PreferenceUtils.putBoolean2(this, "other_icon_is_delete", false);
        Dialog dialog = DialogUtil.createDialogWithCancel(this, 0, viewGroup, false);
        dialog.show();


        DownBean downBean;
        if (downManager != null) {
            info.setCancelled(true);
            downBean = info.toDownloadTask();
            downManager.enqueueSingle(this, downBean);
            info.setUpdateMode(1);
        }
        // Recording the key after queuing makes the next call for this same app return at the
        // check above.
        PreferenceUtils.putString2(this,
                "down_success_bing_app_package_name_and_app_name", info.getAppName() + "_" + info.getAppPackageName());

        MySimpleDraweeView bindDownAppIcon = (MySimpleDraweeView) dialog.findViewById(R.id.bind_down_app_icon);
        TextView bindDownAppName = (TextView) dialog.findViewById(R.id.bind_down_app_name);
        ImageView arrow = (ImageView) dialog.findViewById(R.id.bind_app_down_arrow);
        bindDownAppIcon.setImageURI(Uri.parse(info.getSavePath()), null);
        bindDownAppName.setText(info.getAppName());

        // The arrow slides from 160 pixels above its place down to it over 2000 ms.
        // DialogDismissListener receives the animation callbacks together with the dialog.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -160, 0);
        anim.setDuration(2000);
        arrow.startAnimation(anim);
        anim.setAnimationListener(new DialogDismissListener(this, dialog));

    }

    /**
     * Each getter is called only for its side effect of creating the shared instance; the return
     * values are dropped.
     */
    private void initSdkModules() {
        PhoneInfo.getInstance(this);
        LayoutConfig.getInstance();
        LauncherFactory.getLauncherStore();
        LauncherFactory.getResultLoader();
        LauncherFactory.getItemStore(this);
        LauncherFactory.getIconLoader();
        PreferenceUtils.init(this);
        TaskExecutor.getInstance();
        ThemeStores.getStore(this);
        ProtectedAppsManager.getInstance();
    }

    /**
     * Called on every resume but acts only while first_start_guide is still true. It opens the
     * guide unless the bind-app guide already ran, then clears the flag so later resumes skip it.
     */
    private void showFirstStartGuide() {
        if (PreferenceUtils.getBoolean(getApplicationContext(), "first_start_guide", true)) {
            if (!PreferenceUtils.getBoolean(MainActivity.this, "is_down_bind_app", false))
                startActivity(new Intent(MainActivity.this, GuideNewActivity.class));
            PreferenceUtils.putBoolean2(getApplicationContext(), "first_start_guide", false);
        }
    }

    /**
     * "mg" defaults to true, so the touch service starts unless the preference was explicitly
     * turned off.
     */
    private void startWindowTouchService() {
        if (PreferenceUtils.getBoolean(getApplicationContext(), "mg", true))
            startService(new Intent(this, WindowTouchEventService.class));
    }

    private void initBaiduStat() {
        com.baidu.mobstat.e.a(true);
        com.baidu.mobstat.e.a("YOUR_BAIDU_APP_KEY");
        // The channel from manifest metadata is also stored as StoragePaths.dataVersion. equals is
        // called on it below, so readMetaData must return non-null. Two listed channels are also
        // passed to STeamerConfiguration.
        String channel = PhoneInfo.readMetaData(this, "BaiduMobAd_CHANNEL");
        StoragePaths.dataVersion = channel;
        com.baidu.mobstat.e.a(this, channel, true);
        com.baidu.mobstat.e.a(30);
        if (channel.equals("L2001") || channel.equals("L1007")) {
            STeamerConfiguration.getInstance().setChannelID(channel);
        }
    }

    private void initUmengFeedback() {
        feedbackAgent = new com.umeng.fb.a_2(this);
        feedbackAgent.c();
        feedbackAgent.f();
        feedbackAgent.g();
        feedbackAgent.b(getString(R.string.umeng_fb_welcome_info));
        com.umeng.fb.g.a_2 agent = com.umeng.fb.g.a_2.a(this);
        agent.b(true);
        // MainTaskRunnable runs on a new plain thread, off the main thread.
        new Thread(new MainTaskRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls pair with the ones in onPause, so every resume is matched by a pause.
        com.baidu.mobstat.e.a(this);
        com.umeng.a.b_2.b(this);
        showFirstStartGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.baidu.mobstat.e.b(this);
        com.umeng.a.b_2.a(this);
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels and heightPixels follow the orientation at the time of the call, so a
        // landscape start swaps the two values.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    // 粘贴板记录
    private void startClipListenerService() {
        // Started on every creation of the activity, with no preference check.
        Intent intent = new Intent(this, ClipListenerService.class);
        startService(intent);
    }

    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(createDiskCacheConfig(this))
                .build();
        Fresco.initialize(MainActivity.this, config);
    }

    private static DiskCacheConfig createDiskCacheConfig(Context context) {
        // Disk cache in DEFAULT_CACHE_DIR/image_cache, capped at 40 MiB (41,943,040 bytes). The
        // cap drops to 10 MiB and then 2 MiB as free disk space runs low.
        return DiskCacheConfig.newBuilder().setBaseDirectoryPath(new File(StoragePaths.DEFAULT_CACHE_DIR))
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(40 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024)
                .build();
    }

    private void registerReceivers() {
        apkChangeReceiver = new ApkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry a package: URI, so the filter needs this scheme
        // or it would match none of them.
        filter.addDataScheme("package");
        registerReceiver(apkChangeReceiver, filter);

        screenReceiver = new ScreenStateReceiver();
        // Screen broadcasts carry no data, so they need a separate filter without a data scheme.
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
    }

    private void initGestureSettings() {
        GesturesSettingActivity.initDefaultGestures(this);
    }

    private void startDownService() {
        Intent intent = new Intent(this, DownService.class);
        startService(intent);
        downServiceConnection = new DownloadServiceConnection(this);
        // The service is both started and bound, so unbinding in onDestroy does not stop it on its
        // own.
        bindService(intent, downServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Each resource is released only if still held, and its field is then cleared, so a repeat
        // pass does nothing. All steps, including super.onDestroy, share one try, so an exception
        // from an unregister skips the remaining steps and is only printed.
        try {
            if (apkChangeReceiver != null) {
                unregisterReceiver(apkChangeReceiver);
                apkChangeReceiver = null;
            }
            if (downServiceConnection != null) {
                unbindService(downServiceConnection);
                downServiceConnection = null;
            }
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
            // Cleared so static callers stop reaching a destroyed activity.
            instance = null;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void registerDownListeners() {
        // Requires downManager to be non-null; each of the three listeners keeps a reference to
        // this activity.
        downManager.addCallback(new DownloadStateListener(MainActivity.this));
        downManager.addTaskListener(new MainDownloadCallback(this));
        downManager.addStateListener(new EmptyDownloadListener(this));
    }


    public void showDownNotification(int notifyId, String message1, DownloadInfo ai) {

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Posts or replaces, under notifyId, a download notification. Its ticker is message1
        // rendered from HTML plus a fixed string resource.
        Notification notification = new Notification(R.drawable.down_icon, Html.fromHtml(message1) + getString(R.string.down_msg_4),
                System.currentTimeMillis()
        );
        // "xxx" in the title resource becomes the current task count; for example, 3 queued tasks
        // put "3" in its place.
        String contentTitle = getString(R.string.down_msg_3).replace("xxx", String.valueOf(downManager.getTaskCount()));
        // Alert only once, so later updates to the same notifyId stay silent.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        Intent intentAC = new Intent(this, DownActivity.class);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent for
        // DownActivity.
        PendingIntent pIntent = PendingIntent.getActivity(
                this, 0, intentAC,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        notification.setLatestEventInfo(
                this,
                contentTitle,
                getString(R.string.down_msg_2),
                pIntent
        );
        // contentView is the layout built by setLatestEventInfo just above, so that call must come
        // first for the icon swap to work.
        RemoteViews contentView = notification.contentView;
        contentView.setImageViewResource(android.R.id.icon, R.drawable.down_icon);
        manager.notify(notifyId, notification);

    }

    public void showInstallNotification(int notifyId, String packagePath, String title, DownloadInfo ai) {
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Posts a notification that opens the package installer on packagePath when tapped;
        // FLAG_AUTO_CANCEL removes it on tap.
        Notification notification = new Notification(R.drawable.down_icon,
                Html.fromHtml(title),
                System.currentTimeMillis()
        );
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        boolean isFinishDownTip = PreferenceStore.getInstance(MainActivity.this).
                getBoolean("isFinishDownTip", false);
        // Sound and vibration are added only when the isFinishDownTip preference is true; its
        // default is false.
        if (isFinishDownTip)
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        Uri uri = Uri.parse(packagePath);
        Intent intentAC = new Intent(Intent.ACTION_VIEW, uri);
        intentAC.setData(uri);
        intentAC.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Naming the installer activity directly skips the app chooser. Pending intents match on
        // their data too, so each packagePath gets its own pending intent.
        intentAC.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        PendingIntent pIntent = PendingIntent.getActivity(
                this, 0, intentAC,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        notification.setLatestEventInfo(
                this,
                Html.fromHtml(title),
                getString(R.string.down_msg_1),
                pIntent
        );
        RemoteViews contentView = notification.contentView;
        contentView.setImageViewResource(android.R.id.icon, R.drawable.down_icon);
        manager.notify(notifyId, notification);
    }

    /**
     * Updates and stores the app info attached to the task and broadcasts the new state.
     */
    synchronized void onDownStateChanged(int notifyId, DownBean task, int stateExtra, int updateMode) {
        Intent recommendIntent = new Intent("mylauncher_down_state_change");
        Object obj = task.getTag1();
        // Only tasks tagged with a DownloadInfo are handled; any other task is dropped with no
        // save and no broadcast. Receivers of "mylauncher_down_state_change" get the updated info
        // in the "bean" extra.
        if (obj instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) obj;
            fillAppInfo(info, task);
            info.setDownloadMode(stateExtra);
            info.setUpdateMode(updateMode);
            saveAppInfo(info);
            recommendIntent.putExtra("bean", info);
            sendBroadcast(recommendIntent);
        }

    }

    private synchronized void saveAppInfo(DownloadInfo info) {
        // Whether insert or insertAll is used depends on whether the store already has rows for
        // this package name. Both methods synchronize on the activity, so the query and the write
        // are not interleaved with another save on this object.
        List<DownloadInfo> saved = dataManager.query(info.getAppPackageName(), null);
        if (saved != null && !saved.isEmpty()) {
            dataManager.insert(info);
        } else {
            dataManager.insertAll(info);
        }
    }


    void fillAppInfo(DownloadInfo info, DownBean downBean) {
        // Copies the task id only when the info has no id yet, meaning 0. The id must be a decimal
        // int string, for example "1234" becomes 1234; anything else makes parseInt throw
        // NumberFormatException.
        if (info.getAppId() == 0 && downBean.getId() != null) {
            info.setAppId(Integer.parseInt(downBean.getId()));
        }
    }


    void startDownTask(DownBean task, int methodId) throws Exception {
        String downUrl = task.getLink();
        // Only builds and sends an error report. tag1 must be a DownloadInfo or null, otherwise
        // the cast throws ClassCastException.
        DownloadInfo info = (DownloadInfo) task.getTag1();
        ErrorReporter errorReporter = new ErrorReporter(this, info, task, downUrl, methodId);
        // methodId 202 adds the local and server MD5 values to the report.
        if (methodId == 202) {
            String md5 = task.getLocalMd5();
            errorReporter.setLocalMd5(md5);
            errorReporter.setMd5(task.getServerMd5());
        }
        errorReporter.report();

    }

    /**
     * Acquires a screen-dim wake lock if none is held yet.
     */
    final void acquireWakeLock() {

        try {
            // The null check keeps a single lock across repeated calls. Any failure, such as a
            // SecurityException from a missing WAKE_LOCK permission, is logged instead of thrown.
            if (wakeLock == null) {
                logInfo("Acquiring wake lock");
                final PowerManager pm = (PowerManager)
                        getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.
                        newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
                wakeLock.acquire();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Releases the wake lock if it is held.
     */
    final void releaseWakeLock() {
        try {
            // A lock that is no longer held stays in the field, so a later acquireWakeLock sees it
            // as non-null and does not create a new lock.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /** 检查已装应用的更新（受时间间隔限制），结果存入 downloadedApps */
    public void checkUpdate() {
        // Uses the same result loader as initBusinessLayer but passes 2 where that method passes
        // 1.
        LauncherFactory.getResultLoader().loadResults(this, 2, new ContactsUpdateListener());
    }

    /** 分类页关闭后显示桌面 */
    public void onFolderWorkspaceClosed() {
        showDesktop();
    }

    /** 打开分类页（随后切到全部应用页） */
    public void prepareAllAppsFolder(FolderIcon icon) {
        openFolder(icon);
    }

    /** 打开分类页（随后切到最近使用页） */
    public void prepareRecentAppsFolder(FolderIcon icon) {
        openFolder(icon);
    }

    /** 切换语言后按新语言重建界面 */
    public void onLanguageChanged() {
        // The locale is set on the resources before recreate, so the rebuilt activity reads
        // strings in the new language; its onCreate then applies the same setting again.
        applyLanguage();
        recreate();
    }

    /** 启动时与切换后应用“其他设置”保存的语言：0 简体中文，1 英文，未选过时用系统语言 */
    private void applyLanguage() {
        // -1 means not chosen. Any value other than 0 or 1 leaves the current locale in place, but
        // updateConfiguration still runs.
        int language = PreferenceUtils.getInt(getApplicationContext(), "other_language", -1);
        Configuration configuration = getResources().getConfiguration();
        if (language == 0) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language == 1) {
            configuration.locale = Locale.US;
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /** 引导页选完常用应用：按新的保留列表重新整理桌面 */
    public void onGuideFinished() {
        // The desktop is reclassified first, and then an update check runs only if none has
        // happened since startup.
        reclassify();
        // 与绑定应用提示关闭时一样，启动后只检查一次更新
        if (!AndroidUtils.updateChecked) {
            checkUpdate();
        }
    }

    /** 桌面设置即时生效，回到桌面首页 */
    public void applyLauncherSetting() {
        closeAllApps();
        getWorkspace().n(0);
    }

    /** 打开系统的默认桌面设置 */
    public void setDefaultLauncher() {
        try {
            // Some devices have no activity for ACTION_HOME_SETTINGS; the resulting exception
            // falls back to the general settings screen.
            startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static void initBusinessLayer(Context context) {
        // Static, so it can be called with any Context before an instance exists.
        LauncherFactory.getResultLoader().loadResults(context, 1, new ContactsUpdateListener());
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Starts the update services of the clock widgets that have not been deleted.
     */
    public void startClockWidgets(Context mContext) {
        // The is_delete preferences default to true, so a service starts only after its widget was
        // recorded as not deleted. startService is called on this activity, not on mContext.
        if (!PreferenceUtils.getBoolean(mContext, "widget_small_clock_is_delete", true)) {
            if (smallClockIntent == null) {
                smallClockIntent = new Intent(mContext, UpdateSmallClockWidgetService.class);
            }
            startService(smallClockIntent);
        }

        if (!PreferenceUtils.getBoolean(mContext, "widget_big_clock_is_delete", true)) {
            if (bigClockIntent == null) {
                bigClockIntent = new Intent(mContext, UpdateBigClockWidgetService.class);
            }
            startService(bigClockIntent);
        }

    }

    void logInfo(String message) {
        // The tag is the class's toString, for example "class hello.mylauncher.MainActivity".
        Logger.logInfo(this.getClass().toString(), message);
    }

    void logError(Throwable e) {
        Logger.logException(this.getClass().toString(), e);
    }


    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered in registerReceivers and unregistered in onDestroy; as an inner class it uses the
     * activity's system services and the static clock intents.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                logInfo("ACTION_SCREEN_ON");
                // 开屏后，检测内存
                int result = 0;
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(
                        LauncherFactory.getLauncherStore().getIconSizes(context, getPackageName()));
                for (Debug.MemoryInfo item : memoryInfo) {
                    result += item.getTotalPss();
                }
                result /= 1024;
                int largeMemoryClass = activityManager.getLargeMemoryClass();
                System.out.println("  获取的占用内存值==： result：" + result + "  ,largeMemoryClass: " + largeMemoryClass);
                if (result > 180) {
                    System.out.println(" 获取的占用内存值 把自己搞死了，因为内存超了180 result：" + result);
                }
                // Restarts the clock services that were stopped when the screen turned off.
                startClockWidgets(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏

                logInfo("ACTION_SCREEN_OFF");
                // The intents are null until startClockWidgets created them, so these checks skip
                // services that were never started.
                if (smallClockIntent != null)
                    context.stopService(smallClockIntent);
                if (bigClockIntent != null)
                    context.stopService(bigClockIntent);
                System.gc();

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                logInfo("ACTION_USER_PRESENT");
            }
        }
    }
}
