package hello.mylauncher.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.api.ResultLoader;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoListParser;
import hello.mylauncher.down.MirrorHosts;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private LocalServer server;
    private Context ctx;

    @Before
    public void startServer() {
        server = TestHost.serve();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("launcher.server");
    }

    @Test
    public void updateCheckPostsInstalledAppsAndGetsNewerVersions() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.versionCode = 20;
        shadowOf(ctx.getPackageManager()).installPackage(chat);
        ComponentName main = new ComponentName("com.example.chat", "com.example.chat.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, filter);

        final List<DownloadInfo>[] result = new List[1];
        final CountDownLatch done = new CountDownLatch(1);
        LauncherFactory.getResultLoader().loadResults(ctx, 1, new ResultLoader.ResultCallback() {
            @Override
            public void onResults(List<DownloadInfo> list, boolean noUpdates) {
                result[0] = list;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(1, result[0].size());
        assertEquals(30, result[0].get(0).getVersionCode());
        assertTrue(result[0].get(0).getFileName().startsWith(server.baseUrl()));
        assertEquals(1, server.requests("softupdate.php").size());
    }

    @Test
    public void cachedAnswerIsServedUntilStaleOrReloaded() throws Exception {
        File dir = new File(ctx.getCacheDir(), "similar");
        ConfigInfo similar = new ConfigInfo("http://xml.appstore.example/zhuomian/v1/similarapp.php",
                dir.getPath(), new AppInfoListParser());
        similar.setItems(Collections.singletonList(new ConfigInfo.ConfigItem("packageName", "com.example.chat")));
        AsyncRepository repo = LauncherFactory.getAsyncRepository(4);

        List<DownloadInfo> apps = (List<DownloadInfo>) repo.get(similar);
        assertEquals("com.example.moments", apps.get(0).getAppPackageName());
        repo.get(similar);
        assertEquals(1, server.requests("similarapp.php").size());

        similar.setLoaded(true);
        repo.get(similar);
        assertEquals(2, server.requests("similarapp.php").size());

        similar.setLoaded(false);
        dir.listFiles()[0].setLastModified(System.currentTimeMillis() - 6 * 60 * 1000L);
        repo.get(similar);
        assertEquals(3, server.requests("similarapp.php").size());

        // an answer the parser rejects (status 0) is not kept in the cache
        File badDir = new File(ctx.getCacheDir(), "bad");
        assertNull(repo.get(new ConfigInfo(similar.getName(), badDir.getPath(), new AppInfoListParser())));
        for (int i = 0; i < 50 && badDir.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, badDir.list().length);
    }

    @Test
    public void mirrorHostsPointAtTheServer() throws Exception {
        DownBean bean = new DownBean();
        bean.setDataType("1");
        MirrorHosts hosts = new MirrorHosts(bean);
        assertEquals(server.baseUrl(), hosts.getHttpHosts()[0]);
        assertEquals(server.baseUrl(), hosts.getIpHosts()[0]);
    }
}
