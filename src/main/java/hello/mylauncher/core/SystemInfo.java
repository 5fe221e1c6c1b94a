package hello.mylauncher.core;

import android.content.Context;

import java.io.File;

/**
 * 系统信息: 是否有 root (su) 权限.
 */
public class SystemInfo {

    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su" };

    public boolean hasDataAccess(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
