package com.sohu.android.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sohu.android.plugin.PluginTestHost;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PluginUpgradeManagerTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PluginTestHost.host();
        server = TestHost.serve();
    }

    @After
    public void tearDown() {
        System.clearProperty("launcher.server");
        server.stop();
    }

    @Test
    public void checkWithoutNetworkOrWithoutNewerVersionEndsTheWait() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<Integer>();
        SHPluginMananger.sharedInstance(app).loadPlugin("com.example.unknown").addPluginInitFromServerCallback(states::add);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PluginUpgradeManager.getInstance(app).checkUpgrade("com.example.unknown");
        PluginTestHost.await(() -> states.size() == 1);
        assertEquals(Collections.singletonList(3), states); // check error

        PluginTestHost.host();
        states.clear();
        SHPluginMananger.sharedInstance(app).loadPlugin("com.example.unknown").addPluginInitFromServerCallback(states::add);
        PluginUpgradeManager.getInstance(app).checkUpgrade("com.example.unknown");
        PluginTestHost.await(() -> states.size() == 2);
        assertEquals(Arrays.asList(1, 8), states); // checking, then no upgrade info
    }

    @Test
    public void dateChangeStartsACheck() throws Exception {
        PluginUpgradeManager.getInstance(app);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        PluginTestHost.await(() -> server.requests("sdkupgrade.go").size() == 1);
        assertEquals(1, server.requests("sdkupgrade.go").size());
    }
}
