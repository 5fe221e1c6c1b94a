package com.sohu.android.plugin.keyvalue;

import android.util.Base64;

/**
 * 写入系统设置的值的可逆编码
 */
public class ValueCodec {
    public static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP));
    }
}
