package hello.mylauncher.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoParser;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.down.util.HttpHelper;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.AndroidUtils;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** DownActivity's list (pause all, a row's resume, start all, delete all, a failed row's retry, ending before or after its count-up, the app market's logo) and the Wi-Fi resume of pinned downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes logos into reused bitmaps; one sandbox, as a JNI library loads in one class loader
public class DownListJobTest {
    static final String APK = "com.example.game.racing_14.apk"; // id 1004, 1.3 MB
    final CountDownLatch running = new CountDownLatch(1), gate = new CountDownLatch(1);
    final CountDownLatch cancelled = new CountDownLatch(1), verified = new CountDownLatch(1);
    LocalServer server;
    Context ctx;
    ItemStore store;
    DownloadInfo info;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("launcher.server", server.baseUrl());
        ctx = RuntimeEnvironment.getApplication();
        store = LauncherFactory.getItemStore(ctx);
        info = new AppInfoParser().parseAppInfo(HttpHelper.getInstance()
                .get("http://xml.appmarket.example/zhuomian/v1/softinfo.php?id=1004"), null);
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws InterruptedException {
        if (MainActivity.downManager != null) { // a singleton that outlives the test: its downloaders stop before the next one
            MainActivity.downManager.stopAll();
            for (long end = System.currentTimeMillis() + 20000; MainActivity.downManager.getTaskCount() > 0 && System.currentTimeMillis() < end; )
                Thread.sleep(50);
        }
        System.clearProperty("launcher.server");
        server.stop();
    }

    @Test
    public void listPausesResumesStartsAndDeletesAll() throws Exception {
        store.insertAll(info); // a listed download
        MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
        MainActivity.downManager.addTaskListener(new Events());
        Fresco.initialize(ctx);
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        waitFor(() -> activity.adapter != null && activity.findViewById(R.id.btn_down) != null);
        assertEquals(1, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_content).getVisibility()); // the header counts the listed row

        menu(activity, 1); // start all
        assertTrue(running.await(20, TimeUnit.SECONDS)); // held before any data
        menu(activity, 0); // pause all
        gate.countDown();
        assertTrue(cancelled.await(20, TimeUnit.SECONDS));
        assertEquals(1, server.requests(APK).size()); // only the probe

        waitFor(() -> ((DownloadInfo) activity.adapter.getItem(0)).getDownloadMode() == 1); // row shows paused
        activity.findViewById(R.id.btn_down).performClick(); // the row resumes
        assertTrue(verified.await(30, TimeUnit.SECONDS));
        assertTrue(server.requests(APK).size() > 2); // probe, then the Range segments

        menu(activity, 2); // delete all
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(0, activity.adapter.getCount());
        assertTrue(store.queryAll() == null || store.queryAll().isEmpty());
        File dir = new File(hello.mylauncher.util.StoragePaths.DOWNLOAD_DIR);
        waitFor(() -> !dir.exists() || dir.list().length == 0);
    }

    @Test
    public void connectivityChangeResumesWifiOnlyDownloads() throws Exception {
        info.setAutoInstall(true); // "download on Wi-Fi" chosen earlier
        store.insertAll(info);
        ComponentName name = new ComponentName(ctx, DownService.class);
        DownService service = Robolectric.setupService(DownService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        Robolectric.buildActivity(MainActivity.class).setup(); // binds DownService, the home screen stays up
        waitFor(() -> MainActivity.downManager != null);
        MainActivity.downManager.addTaskListener(new Events());
        gate.countDown();

        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> verified.getCount() == 0); // on Wi-Fi the pinned record downloads and verifies
        assertFalse(server.requests(APK).isEmpty());
    }

    @Test
    public void failedRowRetriesWithoutSpinning() throws Exception {
        retryFailedRow(1003, false);
    }

    @Test
    public void rowEndingDuringItsCountUpShowsInstall() throws Exception {
        retryFailedRow(1002, true); // another app: the download folder outlives a test
    }

    private void retryFailedRow(int id, boolean endsDuringCountUp) throws Exception {
        // not 1004, as the singleton manager may still hold another test's; failed, as MainActivity keeps it (state 1, down_state 4)
        DownloadInfo failed = new AppInfoParser().parseAppInfo(HttpHelper.getInstance()
                .get("http://xml.appmarket.example/zhuomian/v1/softinfo.php?id=" + id), null);
        failed.setUpdateMode(4);
        store.insertAll(failed);
        CountDownLatch shown = new CountDownLatch(1), resumed = new CountDownLatch(1), drained = new CountDownLatch(1);
        MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
        MainActivity.downManager.addTaskListener(new Events() {
            public void onResume(DownloadManager2 m) { // transfer done: held until the looper has run the progress it posted, which sets the row's target too
                try { if (((DownloadInfo) m.getCurrentBean().getTag1()).getAppId() == id) { resumed.countDown(); drained.await(20, TimeUnit.SECONDS); } } catch (InterruptedException e) { }
            }
            public void onStart(DownloadManager2 m) { // the row's check passed; held until the row has shown 100% or counts up (not another test's task)
                try { if (((DownloadInfo) m.getCurrentBean().getTag1()).getAppId() == id) shown.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                super.onStart(m);
            }
        });
        gate.countDown();
        Fresco.initialize(ctx);
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        waitFor(() -> activity.adapter != null && activity.findViewById(R.id.btn_down) != null);
        DownloadInfo row = (DownloadInfo) activity.adapter.getItem(0);
        TextView text = (TextView) activity.findViewById(R.id.tv_progress);
        activity.findViewById(R.id.btn_down).performClick(); // retry
        runQuietly(() -> resumed.getCount() == 0);
        drained.countDown(); // the row's listener now sets the target to 100
        if (endsDuringCountUp) { // the download goes on to its end while the looper stands, the row's count-up half way
            runQuietly(() -> row.getDownloadMode() == 5 && row.getRetryCount() < row.getThreadCount());
            shown.countDown();
            for (long end = System.currentTimeMillis() + 20000; row.getUpdateMode() != 7 && System.currentTimeMillis() < end; )
                Thread.sleep(1);
        } else {
            runQuietly(() -> row.getDownloadMode() == 9 && "100%".contentEquals(text.getText())); // verifying
            shown.countDown();
        }
        runQuietly(() -> verified.getCount() == 0 && activity.getString(R.string.down_msg_install).contentEquals(text.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // the count-up's ticks still due
        assertEquals(activity.getString(R.string.down_msg_install), text.getText().toString());
    }

    @Test
    public void appMarketRowShowsItsLogo() throws Exception {
        DownloadInfo market = AndroidUtils.getAutoDownInfo(ctx); // the desktop's 应用市场 item
        store.insertAll(market);
        MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
        Fresco.initialize(ctx);
        Robolectric.buildActivity(DownActivity.class).setup();
        runQuietly(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(market.getSavePath()))); // fetched and decoded
        assertFalse(server.requests("logo_hello.appmarket.png").isEmpty());
    }

    /** Runs the main looper a task at a time (the clock follows its delayed tasks) until done with nothing due; fails if it spins. */
    private static void runQuietly(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        for (int busy = 0; !(done.getAsBoolean() && main.isIdle()) && System.currentTimeMillis() < end; main.runOneTask()) {
            if (main.isIdle()) { // nothing due now: let the download threads work, then run what they posted or the next delayed task
                busy = 0;
                Thread.sleep(1);
            } else {
                assertTrue("the main looper spins", ++busy < 10000);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void menu(DownActivity activity, int index) {
        activity.findViewById(R.id.btn_right).performClick();
        ViewGroup items = activity.operationMenu.findViewById(R.id.scroll_content);
        items.getChildAt(index).findViewById(R.id.tv_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = SystemClock.uptimeMillis() + 30000; !done.getAsBoolean() && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    class Events implements TaskListener {
        public void onComplete(DownloadManager2 m) {
            running.countDown();
            try { gate.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        }
        public void onEvent(DownloadManager2 m, DownTask task) { cancelled.countDown(); }
        public void onStart(DownloadManager2 m) { verified.countDown(); }
        public void onStateChange(DownTask task) { }
        public void onUpdate(DownloadManager2 m, int retry, int error) { }
        public void onProgress(DownloadManager2 m, long speed, long done, long total) { }
        public void onPause(DownloadManager2 m) { }
        public void onResume(DownloadManager2 m) { }
        public void onFailure(DownloadManager2 m) { }
    }
}
