package com.sohu.android.plugin.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KVStoreTest {
    @Test
    public void committedValueIsReadBackBySharedInstance() {
        KVStore store = KVStore.getInstance(RuntimeEnvironment.getApplication());
        assertNull(store.getString("plugin_version"));
        store.edit().putString("plugin_version", "3").commit();
        assertEquals("3", new KVStore(RuntimeEnvironment.getApplication()).getString("plugin_version"));
    }
}
