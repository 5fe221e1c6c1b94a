/*
 * Reports whether a service whose component class name equals className appears among the running
 * services the ActivityManager returns.
 */
package hello.mylauncher.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 entries are checked, and names must match exactly. On newer Android
        // this list holds only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
