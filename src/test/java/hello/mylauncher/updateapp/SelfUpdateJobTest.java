package hello.mylauncher.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.service.DownService;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launcher self-update: index.php, the notification, UpdateLauncherActivity's download, the re-armed alarm. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateJobTest {

    @Test
    public void newVersionIsNotifiedAndDownloaded() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent check = new Intent(app, UpdateService.class).putExtra("type", 3);
            Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (long end = SystemClock.uptimeMillis() + 20000; shadowOf(nm).getNotification(2015072916) == null
                    && SystemClock.uptimeMillis() < end; )
                Thread.sleep(50);
            Notification n = shadowOf(nm).getNotification(2015072916);
            assertNotNull(n); // the catalogue's launcher (versionCode 2) is newer than this one
            assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "mylauncher_check_update".equals(i.getAction())));
            assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

            // the alarm's receiver runs the check again
            new AlarmServiceReveiver().onReceive(app, new Intent());
            assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("type", 0));

            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            UpdateLauncherActivity activity = Robolectric.buildActivity(UpdateLauncherActivity.class, open).setup().get();
            assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().contains("1.1"));
            MainActivity.downManager = DownloadManager4.getInstance(app, Robolectric.setupService(DownService.class));
            activity.findViewById(R.id.btn_ok).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick(); // off Wi-Fi: download
            shadowOf(Looper.getMainLooper()).idle();
            for (long end = SystemClock.uptimeMillis() + 20000; server.requests("hello.mylauncher_2.apk").isEmpty()
                    && SystemClock.uptimeMillis() < end; )
                Thread.sleep(50);
            assertTrue(!server.requests("hello.mylauncher_2.apk").isEmpty());
            MainActivity.downManager.stopAll();
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
