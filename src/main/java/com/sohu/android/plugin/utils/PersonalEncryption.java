package com.sohu.android.plugin.utils;

import android.util.Base64;

/**
 * 存储个人标识(IMEI/IMSI)时的可逆编码
 */
public class PersonalEncryption {
    public static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String decode(String value) {
        return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE));
    }
}
