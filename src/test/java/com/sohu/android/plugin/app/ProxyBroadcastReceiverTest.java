package com.sohu.android.plugin.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.sohu.android.plugin.PluginTestHost;
import com.sohu.android.plugin.example.HelloReceiver;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProxyBroadcastReceiverTest {
    private static final String HELLO = "com.sohu.android.plugin.example.HELLO";

    @Test
    public void pluginReceiverGetsBroadcastsThroughProxy() throws Exception {
        Application app = PluginTestHost.host();
        PluginTestHost.buildInExample(app);
        SHPluginLoader loader = SHPluginMananger.sharedInstance(app).loadPlugin(PluginTestHost.EXAMPLE);
        loader.init();
        HelloReceiver.events.clear();
        // static proxy: the host's receiver loads the plugin and hands the intent to the plugin's receiver
        Intent proxy = loader.getProxyBroadcastIntent(new Intent(HELLO).setClassName(PluginTestHost.EXAMPLE, HelloReceiver.class.getName()));
        new ProxyBroadcastReceiver().onReceive(app, proxy);
        PluginTestHost.await(() -> HelloReceiver.events.size() == 1);
        // the plugin application registered the receiver from the plugin manifest's filter
        app.sendBroadcast(new Intent(HELLO));
        PluginTestHost.await(() -> HelloReceiver.events.size() == 2);
        assertEquals(Arrays.asList(HELLO, HELLO), HelloReceiver.events);
    }
}
