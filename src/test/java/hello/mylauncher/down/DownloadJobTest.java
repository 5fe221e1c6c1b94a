package hello.mylauncher.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import hello.mylauncher.R;
import hello.mylauncher.business.impl.parser.AppInfoParser;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.down.util.HttpHelper;
import hello.mylauncher.down.util.Md5Utils;
import hello.mylauncher.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Download an APK through DownloadManager4 and DownService: ask off Wi-Fi, pause, resume, MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    final CountDownLatch cancelled = new CountDownLatch(1), verified = new CountDownLatch(1);
    final List<String> stopped = new ArrayList<>();
    DownloadManager4 manager;
    boolean pauseNext = true;

    @Test
    public void downloadsApkInRangeSegmentsAfterPauseAndResume() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            DownloadInfo info = new AppInfoParser().parseAppInfo(HttpHelper.getInstance()
                    .get("http://xml.appmarket.example/zhuomian/v1/softinfo.php?id=1004"), null); // 1.3 MB
            manager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
            manager.addTaskListener(new Events());
            manager.addCallback(new DownloadManager4.TaskCallback() {
                public void onTaskStopped(DownBean bean) { stopped.add(bean.getId()); }
                public void onTaskCancelled(DownBean bean) { stopped.add(bean.getId()); }
            });
            DownBean bean = info.toDownloadTask();

            confirmDownload(ctx, bean);
            assertTrue(cancelled.await(20, TimeUnit.SECONDS)); // paused before any data came
            confirmDownload(ctx, bean);
            assertTrue(verified.await(30, TimeUnit.SECONDS));

            assertTrue(stopped.isEmpty()); // confirming the dialog cancels nothing
            assertEquals(info.getIconUrl().toUpperCase(), Md5Utils.fileMd5(bean.getSaveFile().getPath())); // standbyMd5
            // the paused probe, then the resumed probe and 3 Range segments
            assertEquals(5, server.requests("com.example.game.racing_14.apk").size());
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }

    /** Off Wi-Fi the manager asks first; "download" starts the task. */
    private void confirmDownload(Context ctx, DownBean bean) {
        manager.enqueueSingle(ctx, bean);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    class Events implements TaskListener {
        public void onComplete(DownloadManager2 m) {
            if (!pauseNext) return;
            pauseNext = false;
            manager.pauseDownload(m.getCurrentBean());
            while (!m.isPaused()) Thread.yield(); // the dispatcher hands the pause to this slot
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
