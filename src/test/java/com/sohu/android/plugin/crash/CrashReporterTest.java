package com.sohu.android.plugin.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sohu.android.plugin.PluginTestHost;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void crashIsSavedToFileAndUploadedAtNextStart() throws Exception {
        Application app = PluginTestHost.host();
        LocalServer server = TestHost.serve();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // what the uncaught-exception handler does before the process dies
            CrashCollector collector = new CrashCollector(app);
            collector.saveErrorReportAsFile(new IllegalStateException("plugin crashed"), Thread.currentThread());
            File[] files = collector.locateCrashLogFiles(collector.getCrashLogDir());
            assertEquals(1, files.length);
            JSONObject crash = new JSONObject(CrashCollector.readFileAsString(files[0]));
            assertTrue(crash.getJSONObject("crashInfo").getString("stack").contains("plugin crashed"));

            CrashReporter.init(app, "7", false); // the next start posts the stored report, then deletes it
            PluginTestHost.await(() -> files[0].exists() == false);
            Map<String, String> upload = server.requests("upload.go").get(0);
            assertEquals("7", upload.get("pid"));
            assertEquals(crash.toString(), new JSONObject(upload.get("crash")).toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
