package com.sohu.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.example.HelloActivity;
import com.sohu.android.plugin.example.HelloService;
import com.sohu.android.plugin.internal.PluginHandlerThread;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.service.PluginCoreService;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host example for the plugin framework: the host ships the example plugin (src/plugin-example) in its
 * assets, starts the framework, loads the plugin, shows its activity through ProxyActivity, gives the plugin
 * its own service's binder when it binds it, then upgrades the plugin from the local server (version 2,
 * applied at the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExampleTest {
    @Test
    public void hostInstallsShowsAndUpgradesTheExamplePlugin() throws Exception {
        Application app = PluginTestHost.host();
        PluginTestHost.buildInExample(app);

        SHPluginLoader loader = SHPluginMananger.sharedInstance(app).loadPlugin(PluginTestHost.EXAMPLE);
        loader.init(); // installs the built-in plugin from the assets
        assertTrue(new File(loader.getPluginInfo().deployDir, "deploy_plugin.ok").exists());

        // the plugin's startActivity(intent) becomes this host intent for ProxyActivity
        HelloActivity.events.clear();
        Intent proxy = loader.getProxyActivityIntent(new Intent().setClassName(PluginTestHost.EXAMPLE, HelloActivity.class.getName()));
        assertEquals(ProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ActivityController<ProxyActivity> activity = Robolectric.buildActivity(ProxyActivity.class, proxy).setup();
        ViewGroup content = activity.get().findViewById(android.R.id.content);
        assertEquals("插件示例 v1", ((TextView) content.getChildAt(0)).getText().toString());
        activity.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onResume", "onDestroy"), HelloActivity.events);

        // the plugin binds its own service from its context; the host delivers ProxyService's real binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyService.class),
                Robolectric.buildService(ProxyService.class).create().get().onBind(null));
        List<IBinder> bound = new CopyOnWriteArrayList<IBinder>();
        loader.getPluginBaseContext().bindService(new Intent().setClassName(PluginTestHost.EXAMPLE, HelloService.class.getName()), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { bound.add(service); }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        PluginTestHost.await(() -> !bound.isEmpty());
        assertEquals(Arrays.asList(HelloService.binder), bound);

        // the upgrade check finds version 2 on the server, downloads it and stages it for the next start
        LocalServer server = TestHost.serve();
        try {
            List<Integer> states = new CopyOnWriteArrayList<Integer>();
            loader.addPluginInitFromServerCallback(states::add);
            // the framework started its core service when it was created; the host runs it, and its first
            // check of all plugins is due 5 s later
            Robolectric.buildIntentService(PluginCoreService.class, shadowOf(app).getNextStartedService()).handleIntent();
            shadowOf(PluginHandlerThread.handlerThread().getLooper()).idleFor(Duration.ofSeconds(5));
            PluginTestHost.await(() -> states.contains(6));
            assertTrue(new File(loader.getPluginInfo().deployDir, "upgrade_plugin.ok").exists());
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
        PluginTestHost.restart(); // the next start of the app applies the upgrade
        loader = SHPluginMananger.sharedInstance(app).loadPlugin(PluginTestHost.EXAMPLE);
        loader.init();
        assertEquals(2, loader.getCurrentVersion());
        content = Robolectric.buildActivity(ProxyActivity.class, loader.getProxyActivityIntent(
                new Intent().setClassName(PluginTestHost.EXAMPLE, HelloActivity.class.getName()))).setup().get().findViewById(android.R.id.content);
        assertEquals("插件示例 v2", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
