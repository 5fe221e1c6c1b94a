package com.umeng.a;

import android.content.Context;

/** Stand-in for the analytics SDK's page tracker (called under this obfuscated name): a no-op. */
public class b_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
