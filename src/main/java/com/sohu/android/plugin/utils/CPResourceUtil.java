package com.sohu.android.plugin.utils;

/**
 * 按名称从某个包的R类里取资源ID
 */
public class CPResourceUtil {
    /**
     * 例如 ("sohuplugin_default_loading", "layout", "a.b") 读 a.b.R$layout.sohuplugin_default_loading; 找不到时返回0
     */
    public static int getIdentifier(String name, String type, String packageName) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Throwable e) {
            return 0;
        }
    }
}
