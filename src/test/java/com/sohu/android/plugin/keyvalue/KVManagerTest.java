package com.sohu.android.plugin.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;

import com.sohu.android.plugin.PluginTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KVManagerTest {
    @Test
    public void valueIsKeptInPrefsAndEncodedInSystemSettings() throws Exception {
        Application app = PluginTestHost.host();
        KVManager.setValueForThisApp(app, "com.sohu.news.global.GUDID", "A1B2");
        String stored = Settings.System.getString(app.getContentResolver(), "com.sohu.news.global.GUDID");
        assertNotEquals("A1B2", stored);
        assertEquals("A1B2", ValueCodec.decode(stored));
        // the app's own store lost (e.g. data cleared): the value comes back from the system settings
        app.getSharedPreferences("sohusdk_kv", 0).edit().clear().commit();
        assertEquals("A1B2", KVManager.getValueFromThisApp(app, "com.sohu.news.global.GUDID"));
        assertEquals("A1B2", KVStore.getInstance(app).getString("com.sohu.news.global.GUDID"));
    }

    @Test
    public void valueComesBackFromTheSharedFileOnAHostTargetingSdk23() throws Exception {
        Application app = PluginTestHost.host();
        app.getApplicationInfo().targetSdkVersion = 23; // SettingsKV writes nothing
        KVManager.setValueForThisApp(app, "com.sohu.news.global.GUDID", "C3D4");
        app.getSharedPreferences("sohusdk_kv", 0).edit().clear().commit();
        assertEquals("C3D4", KVManager.getValueFromThisApp(app, "com.sohu.news.global.GUDID"));
    }
}
