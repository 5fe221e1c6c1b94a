package com.sohu.android.plugin.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.sohu.android.plugin.helper.PluginHelper;

/**
 * 当前进程名, 以及是否宿主的主进程(进程名等于宿主包名)
 */
public class ProcessUtils {

    private static String processName;
    private static String packageName;

    public static void init(Context context) {
        if (processName != null) {
            return;
        }
        Context host = PluginHelper.getHostContext(context);
        packageName = host.getApplicationInfo().packageName;
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
    }

    public static boolean isMainProcess() {
        return processName == null || processName.equals(packageName);
    }

    public static String getProcessName() {
        return processName;
    }
}
