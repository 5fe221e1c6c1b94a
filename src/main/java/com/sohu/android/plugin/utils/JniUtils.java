package com.sohu.android.plugin.utils;

/**
 * libsteamer.so 的Java接口. 库加载失败时exceptionCount大于0, 调用方此时不调用native方法.
 */
public class JniUtils {
    public static int exceptionCount;

    static {
        try {
            System.loadLibrary("steamer");
        } catch (Throwable e) {
            exceptionCount++;
        }
    }

    /**
     * 本应用实际运行的CPU架构, 如 "arm64-v8a"
     */
    public static native String getApkRunningArc();
}
