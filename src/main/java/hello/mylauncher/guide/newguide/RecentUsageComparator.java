/*
 * Orders UsageStats newest first by last-used timestamp for `filterByUsageStats`. For example,
 * timestamps 500 and 300 give -1, so 500 sorts first; equal timestamps give 0.
 */
package hello.mylauncher.guide.newguide;

import android.app.usage.UsageStats;

import java.util.Comparator;

class RecentUsageComparator implements Comparator {
    final GuideNewActivity activity;

    RecentUsageComparator(GuideNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLastTimeStamp((UsageStats) lhs, (UsageStats) rhs);
    }

    public int compareLastTimeStamp(UsageStats first, UsageStats second) {
        int i = 0;
        if (first.getLastTimeStamp() > second
                .getLastTimeStamp()) {
            i = -1;
        } else if (first.getLastTimeStamp() < second
                .getLastTimeStamp()) {
            i = 1;
        }
        return i;
    }
}
