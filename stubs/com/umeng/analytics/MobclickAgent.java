package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK's page tracker: a no-op. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
