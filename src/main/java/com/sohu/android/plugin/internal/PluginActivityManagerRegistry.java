/*
 * Lazily creates one PluginActivityManager per plugin name and keeps it; entries are never removed
 * here.
 */
package com.sohu.android.plugin.internal;

import java.util.HashMap;
import java.util.Map;

public class PluginActivityManagerRegistry {

    private static Map instances = new HashMap();

    public static PluginActivityManager getInstance(String pluginName) {

        PluginActivityManager manager = (PluginActivityManager) instances
            .get(pluginName);
        if (manager == null) {
            manager = new PluginActivityManager();
            instances.put(pluginName, manager);
        }
        return manager;
    }
}
