package com.sohu.android.plugin.utils;

/**
 * 单行(不换行)的Base64编码
 */
public class Base64 {
    public static byte[] encode(byte[] input) {
        return android.util.Base64.encode(input, android.util.Base64.NO_WRAP);
    }
}
