package com.sohu.android.plugin.utils;

/**
 * 流等资源的关闭
 */
public class IOUtils {
    /**
     * null和关闭时的异常都忽略
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
