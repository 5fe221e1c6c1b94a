package hello.mylauncher.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.model.DownloadInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** App updates: softupdate.php answers for the installed apps, UpdateAppActivity lists them and updates all. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppsJobTest {

    @Test
    public void listsUpdatesAndStartsThePatchDownload() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            // com.example.chat 2.0 (versionCode 20) is installed; the catalogue has 3.0
            File apk = new File(ctx.getCacheDir(), "chat_20.apk");
            Files.write(apk.toPath(), new URL(server.baseUrl() + "/apk/com.example.chat_20.apk").openStream().readAllBytes());
            PackageInfo chat = new PackageInfo();
            chat.packageName = "com.example.chat";
            chat.versionCode = 20;
            chat.versionName = "2.0";
            chat.applicationInfo = new android.content.pm.ApplicationInfo();
            chat.applicationInfo.packageName = chat.packageName;
            chat.applicationInfo.sourceDir = apk.getPath();
            ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
            pm.installPackage(chat);
            ComponentName main = new ComponentName(chat.packageName, "com.example.chat.MainActivity");
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

            MainActivity.initBusinessLayer(ctx); // posts the installed apps to softupdate.php
            for (long end = SystemClock.uptimeMillis() + 20000; MainActivity.downloadedApps == null && SystemClock.uptimeMillis() < end; )
                Thread.sleep(50);
            assertEquals(1, MainActivity.downloadedApps.size());

            Fresco.initialize(ctx); // both done by MainActivity, which starts first
            MainActivity.screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
            for (long end = SystemClock.uptimeMillis() + 10000; activity.adapter == null && SystemClock.uptimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, activity.adapter.getCount());
            DownloadInfo update = (DownloadInfo) activity.adapter.getItem(0).getTag();
            assertEquals("3.0", update.getVersionName());
            // the installed APK is the patch's base, so only the patch will be fetched
            assertTrue(update.getIncrement().isValidationSuccess());

            // a second list left before its loader's refresh has run: the refresh finds the screen gone
            UpdateAppActivity left = Robolectric.buildActivity(UpdateAppActivity.class).setup().pause().stop().destroy().get();
            new RefreshListTask(left).run();

            MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
            activity.updateAllText.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick(); // "update all?"
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick(); // off Wi-Fi: download
            for (long end = SystemClock.uptimeMillis() + 20000; server.requests("com.example.chat_20_30.mpk").size() < 2
                    && SystemClock.uptimeMillis() < end; )
                Thread.sleep(50);
            assertTrue(server.requests("com.example.chat_20_30.mpk").size() >= 2); // probe, then the patch
            MainActivity.downManager.stopAll();
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }

    /** With no updates, a list left before its loader's answer is shown finds the screen gone */
    @Test
    public void emptyListLeftBeforeItShowsFindsTheScreenGone() throws Exception {
        MainActivity.downloadedApps = null;
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<UpdateAppActivity> list = Robolectric.buildActivity(UpdateAppActivity.class);
        synchronized (list.get()) { // the loader (synchronized loadApps) waits until the list is left
            list.setup().pause().stop().destroy();
        }
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
