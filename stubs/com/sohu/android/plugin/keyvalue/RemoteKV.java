package com.sohu.android.plugin.keyvalue;

/**
 * Stand-in for the framework's remote (cross-app) key-value store, whose target is not known:
 * it keeps nothing, so KVManager relies on its local stores (SharedPreferences, Settings.System).
 */
public class RemoteKV {

    public void putValue(String key, String value) {
    }

    public void commit() {
    }

    public String getValue(String key) {
        return null;
    }
}
