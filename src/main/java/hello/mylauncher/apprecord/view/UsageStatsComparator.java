/*
 * Orders UsageStats by getLastTimeStamp, newest first, and treats equal stamps as 0. Example: 500
 * against 300 returns -1, so the 500 entry sorts ahead.
 */
package hello.mylauncher.apprecord.view;

import android.app.usage.UsageStats;

import java.util.Comparator;

class UsageStatsComparator implements Comparator {
    final RecentlyAppView owner;
    UsageStatsComparator(RecentlyAppView v) {
        this.owner = v;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        // This is a raw Comparator, so both elements must be UsageStats or the casts throw.
        return compareStats((UsageStats) lhs,(UsageStats)rhs);
    }
    public int compareStats(UsageStats object1,UsageStats object2)
    {
        if(object1.getLastTimeStamp()>object2.getLastTimeStamp()){
            return -1;
        }else if(object1.getLastTimeStamp()<object2.getLastTimeStamp()){
            return 1;
        }else{
            return 0;
        }
    }
}
