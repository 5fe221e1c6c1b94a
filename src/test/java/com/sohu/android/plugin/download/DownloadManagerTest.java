package com.sohu.android.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sohu.android.plugin.PluginTestHost;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private LocalServer server;
    private Application app;
    private String url;
    private byte[] bytes;
    private String md5;
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        app = PluginTestHost.host();
        server = LocalServer.start(0);
        url = server.baseUrl() + "/plugin/com.example.plugin.common_3.jar";
        bytes = new URL(url).openStream().readAllBytes();
        md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        IntentFilter filter = new IntentFilter("com.sohu.plugin.action.DOWNLOAD_SUCCESS");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_FAILED");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_PROGRESS");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadIsCheckedAgainstItsMd5AndRecorded() throws Exception {
        DownloadManager manager = DownloadManager.getDownloadManager(app);
        long bad = manager.enqueue(new DownloadManager.DownloadRequest(url).setMd5("00" + md5.substring(2)).setAllowedNetType(1));
        PluginTestHost.await(() -> !broadcasts.isEmpty() && last().getAction().endsWith("FAILED"));
        assertFalse(new File(last().getStringExtra(DownloadManager.EXTRA_LOCALFILE_URL)).exists());

        long id = manager.enqueue(new DownloadManager.DownloadRequest(url).setMd5(md5).setAllowedNetType(1));
        PluginTestHost.await(() -> manager.getUriForDownloadedFile(id) != null);
        assertEquals(bad, id); // one task per URL in the task table
        File file = new File(manager.getUriForDownloadedFile(id).getPath());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), DownloadTaskDb.getInstance(app).getTask(id).localPath);
    }

    @Test
    public void interruptedDownloadResumesWhereItStopped() throws Exception {
        // what a download cut off halfway leaves: its task row, half of the file and its progress record
        File file = new File(app.getCacheDir(), ".SohuPluginCache/127.0.0.1/plugin/com.example.plugin.common_3.jar");
        file.getParentFile().mkdirs();
        int half = bytes.length / 2;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, half);
        }
        DownloadManager.DownloadProgressInfo progress = new DownloadManager.DownloadProgressInfo();
        progress.totalSize = bytes.length;
        progress.downloadedSize = half;
        progress.contentType = "application/octet-stream";
        DownloadManager.setFileDownloadProgress(file.getPath(), progress);
        DownloadTaskDb.DownloadTask task = new DownloadManager.DownloadRequest(url).setMd5(md5).setAllowedNetType(1).taskInfo;
        task.realUrl = url;
        task.localPath = file.getPath();
        DownloadTaskDb.getInstance(app).insertTask(task);

        DownloadManager.getDownloadManager(app); // the next start resumes unfinished tasks
        PluginTestHost.await(() -> !broadcasts.isEmpty() && last().getAction().endsWith("SUCCESS"));
        assertEquals((int) (100.0 * half / bytes.length), broadcasts.get(0).getIntExtra(DownloadManager.EXTRA_DOWNLOAD_PROGRESS, -1));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    private Intent last() {
        return broadcasts.get(broadcasts.size() - 1);
    }
}
