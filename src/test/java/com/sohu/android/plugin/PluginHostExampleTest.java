package com.sohu.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginHostExampleTest {
    @Test
    public void builtInPluginInstallsFromAssetsAndLoads() throws Exception {
        Application app = PluginTestHost.host();
        System.out.println("CL " + app.getClassLoader() + " parent " + app.getClassLoader().getParent() + " test " + getClass().getClassLoader());
        try { app.getClassLoader().loadClass("com.sohu.android.plugin.example.HelloReceiver"); System.out.println("ok"); } catch (Throwable t) { System.out.println("fail " + t); }
        PluginTestHost.buildInExample(app);
        SHPluginLoader loader = SHPluginMananger.sharedInstance(app).loadPlugin(PluginTestHost.EXAMPLE);
        assertTrue(loader.isBuildIn());
        loader.init();
        assertTrue(new File(loader.getPluginInfo().deployDir, "deploy_plugin.ok").exists());
        assertEquals(1, loader.getCurrentVersion());
        assertEquals("插件示例", loader.getApplication().getString(loader.getPluginBaseContext().getResources().getIdentifier("hello", "string", PluginTestHost.EXAMPLE)));
    }
}
