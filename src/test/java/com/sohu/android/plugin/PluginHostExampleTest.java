package com.sohu.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.example.HelloActivity;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/**
 * The host example for the plugin framework: the host ships the example plugin (src/plugin-example) in its
 * assets, starts the framework, loads the plugin and shows its activity through ProxyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExampleTest {
    @Test
    public void hostLoadsBuiltInPluginAndShowsItsActivity() throws Exception {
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
    }
}
