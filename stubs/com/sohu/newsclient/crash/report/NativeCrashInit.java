package com.sohu.newsclient.crash.report;

import android.content.Context;

/**
 * Stand-in for the plugin framework's native crash library, whose .so is not available: native crashes
 * cannot be captured here, so nothing is written to crashFilePath and CrashReporter finds no native reports.
 */
public class NativeCrashInit {

    public static void init(Context context, String crashFilePath) {
    }
}
