package hello.mylauncher.data;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 应用使用情况: 最近一天的使用统计 (API 21+), 前台应用包名.
 */
public class DataProvider {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * API 21 以下或没有权限时返回 null 或空表
     */
    public List<UsageStats> getUsageStats(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService("usagestats");
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now);
    }

    public String getForegroundPackage(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
