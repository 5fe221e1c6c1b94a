package com.umeng.fb.g;

import android.content.Context;

/** Stand-in for the feedback SDK's push helper (called under this obfuscated name): a no-op. */
public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }

    public void b(boolean enable) {
    }
}
