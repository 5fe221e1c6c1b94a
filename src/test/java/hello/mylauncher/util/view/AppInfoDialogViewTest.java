package hello.mylauncher.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.R;
import hello.mylauncher.model.DownloadInfo;

import java.time.Duration;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoDialogViewTest {

    @Test
    public void detailsAreLoadedFromTheServer() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            Fresco.initialize(activity);
            DownloadInfo info = new DownloadInfo();
            info.setAppId(1001);
            info.setAppName("聊天");
            info.setVersionName("3.0");
            AppInfoDialogView view = new AppInfoDialogView(activity, info);
            activity.setContentView(view);
            for (int i = 0; i < 200 && info.getLanguage() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

            assertEquals(1, server.requests("softinfo.php").size());
            assertTrue(((TextView) view.findViewById(R.id.tv_language)).getText().toString().endsWith("中文"));
            assertEquals(server.baseUrl() + "/img/shot_com.example.chat.png", view.findViewById(R.id.iv_sign).getTag());
            assertEquals(info.getCategory(), ((TextView) view.findViewById(R.id.tv_describe)).getText().toString());
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
