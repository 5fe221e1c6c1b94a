package hello.mylauncher.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import hello.mylauncher.down.bean.DownBean;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the download job rests on: hijack classification, Range segment count, MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    static LocalServer server;
    static final String APK = "/apk/com.example.game.racing_14.apk"; // 1.3 MB in the catalogue

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("launcher.server");
        server.stop();
    }

    private DownBean bean(String link) {
        DownBean bean = new DownBean();
        bean.setId("1004");
        bean.setAppId("14");
        bean.setLink(link);
        bean.setAfterJumpLink(link);
        bean.setAbsolutePath(APK);
        return bean;
    }

    private UrlDownloader downloader(DownBean bean) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        return new UrlDownloader(new DownloadManager2(0, ctx), bean);
    }

    @Test
    public void hostsOutsideTheMirrorsCountAsHijacked() throws Exception {
        DownBean bean = bean(server.baseUrl() + APK);
        UrlDownloader urls = downloader(bean);
        // the configured server (with its port) is a mirror host, not a hijacker
        assertEquals(1, urls.classifyUrl(bean.getLink()));
        urls.checkHijacked(bean);
        assertTrue(urls.isAllowedExtension(bean.getLink() + "?from=temp"));
        assertFalse(urls.isAllowedExtension(server.baseUrl() + "/theme/1.zip"));

        bean.setAfterJumpLink("http://landing.example/ad.html");
        try {
            urls.checkHijacked(bean);
            fail("an unknown host must be treated as hijacked");
        } catch (DownloadException expected) {
        }
        assertEquals(207, bean.getErrorType());
        // retried on the anti-hijack host list (served by iplist_for_hijacking.txt)
        assertEquals(server.baseUrl() + APK, bean.getLink());

        // a temp-link host handed in by wdjcj.php is trusted
        urls.setTempHosts(new String[] {"http://cdn.example"});
        assertEquals(7, urls.classifyUrl("http://cdn.example/a.apk"));
    }

    @Test
    public void segmentCountFollowsFileSizeWhenRangesAreServed() throws Exception {
        DownBean bean = bean(server.baseUrl() + APK);
        UrlDownloader urls = downloader(bean);
        urls.openConnection(); // the probe sees Accept-Ranges: bytes
        assertTrue(urls.isResumeSupported());
        DownloadController controller = new DownloadController(null, urls, null, null, null, bean);
        long mb = 1024 * 1024;
        assertEquals(1, controller.chooseThreadCount(bean.getLink(), mb - 1));
        assertEquals(3, controller.chooseThreadCount(bean.getLink(), mb));
        assertEquals(3, controller.chooseThreadCount(bean.getLink(), 9 * mb - 1));
        assertEquals(5, controller.chooseThreadCount(bean.getLink(), 9 * mb));
    }

    @Test
    public void md5CheckUsesPresetThenServerValue() throws Exception {
        String link = server.baseUrl() + APK;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "racing.apk");
        byte[] apk = new URL(link).openStream().readAllBytes();
        Files.write(file.toPath(), apk);
        DownBean bean = bean(link);
        Md5Verifier verifier = new Md5Verifier(bean);

        bean.setPredictFileMd5(hello.mylauncher.down.util.Md5Utils.fileMd5(file.getPath()).toUpperCase());
        assertTrue(verifier.verifyFile(null, bean, file));

        bean.setPredictFileMd5("00000000000000000000000000000000");
        verifier.requestServerMd5(bean, link); // md5.php
        assertTrue(verifier.verifyFile(null, bean, file));
        assertEquals(bean.getLocalMd5().toLowerCase(), bean.getServerMd5().toLowerCase());

        apk[apk.length / 2] ^= 1;
        Files.write(file.toPath(), apk);
        assertFalse(verifier.verifyFile(null, bean, file));
    }
}
