package hello.mylauncher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.modelgestures.AppOperationActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void shareButtonOpensTheShareSheetForTheApp() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty("launcher.server", server.baseUrl());
        try {
            AppInfo app = new AppInfo();
            app.setAppName("聊天");
            app.setAppPackageName("com.example.chat");
            Intent start = new Intent(RuntimeEnvironment.getApplication(), AppOperationActivity.class).putExtra("bean", app);
            AppOperationActivity activity = Robolectric.buildActivity(AppOperationActivity.class, start).setup().get();
            activity.findViewById(R.id.btn_right).performClick();

            Intent chooser = null;
            for (int i = 0; i < 200 && chooser == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_CHOOSER.equals(next.getAction())) chooser = next;
                }
            }
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals("聊天", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("聊天"));
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
