package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for the statistics SDK's service (called under this obfuscated name): a no-op. */
public class e {
    public static void a(boolean debug) {
    }

    public static void a(String appKey) {
    }

    public static void a(int sessionTimeout) {
    }

    public static void a(Context context, String channel, boolean withException) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String eventId, String label) {
    }

    public static void a(Context context, String eventId, String label, int count) {
    }
}
