package com.sohu.android.plugin.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.sohu.android.plugin.PluginTestHost;
import com.sohu.android.plugin.example.HelloService;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    @Test
    public void pluginServiceRunsInsideProxyService() throws Exception {
        Application app = PluginTestHost.host();
        PluginTestHost.buildInExample(app);
        SHPluginLoader loader = SHPluginMananger.sharedInstance(app).loadPlugin(PluginTestHost.EXAMPLE);
        loader.init();
        HelloService.events.clear();
        // what the plugin's startService(intent) asks the host to start
        Intent proxy = loader.getProxyServiceIntent(new Intent("hello.START").setClassName(PluginTestHost.EXAMPLE, HelloService.class.getName()));
        assertEquals(ProxyService.class.getName(), proxy.getComponent().getClassName());
        Robolectric.buildService(ProxyService.class, proxy).create().startCommand(0, 1);
        PluginTestHost.await(() -> HelloService.events.size() == 2);
        assertEquals(Arrays.asList("onCreate", "onStartCommand hello.START"), HelloService.events);
    }
}
