package com.cyletix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hello.mylauncher.business.impl.parser.AppListParser;
import hello.mylauncher.down.util.HttpHelper;
import hello.mylauncher.down.util.Md5Utils;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.StoragePaths;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Incremental update: softupdate.php offers a bsdiff patch, PatchUtils builds the new APK and checks its MD5. */
@RunWith(RobolectricTestRunner.class)
public class PatchUtilsTest {

    @Test
    public void patchBuildsTheNewApkThatPassesTheMd5Check() throws Exception {
        LocalServer server = TestHost.serve();
        try {
            String reply = HttpHelper.getInstance().post("http://xml.market.example/zhuomian/v1/softupdate.php",
                    new String[] {"type", "appList"},
                    new String[] {"1", "[{\"appData\":[{\"packageName\":\"com.example.chat\",\"versionCode\":20}]}]"});
            DownloadInfo info = new AppListParser().parseAppList(reply, null).get(0);
            IncrementModel increment = info.getIncrement();
            // the installed old version, and the patch where the download engine saves it
            File oldApk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_20.apk");
            Files.write(oldApk.toPath(), new URL(increment.getHistoryDownload()).openStream().readAllBytes());
            increment.setSourceApkPath(oldApk.getPath());
            File patch = new File(StoragePaths.PATCH_DIR + FileManager.getInstance().getApkFileName(info));
            patch.getParentFile().mkdirs();
            Files.write(patch.toPath(), new URL(increment.getDownload()).openStream().readAllBytes());
            new File(StoragePaths.DOWNLOAD_DIR).mkdirs();

            assertTrue(PatchUtils.patchIfNeeded(info));
            String newApk = FileManager.getInstance().getDownloadPath(info);
            assertEquals(increment.getNewApkMd5().toUpperCase(), Md5Utils.fileMd5(newApk));

            // a result that does not match the increment's MD5 is refused
            new File(newApk).delete();
            increment.setNewApkMd5(increment.getHistoryApkMd5());
            assertFalse(PatchUtils.patchIfNeeded(info));
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
