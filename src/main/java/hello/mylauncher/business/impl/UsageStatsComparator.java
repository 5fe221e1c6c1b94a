package hello.mylauncher.business.impl;

import android.app.usage.UsageStats;

import java.util.Comparator;

class UsageStatsComparator implements Comparator
{
    final AppManager appManager;

    UsageStatsComparator(AppManager appManager)
    {
        this.appManager = appManager;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    { 
        return compareLastUsed((UsageStats)obj1, (UsageStats)obj2);
    }

    public int compareLastUsed(UsageStats left, UsageStats right)
    {
        if(left.getLastTimeStamp() > right.getLastTimeStamp())
        {
            return -1;
        }else if(left.getLastTimeStamp() < right.getLastTimeStamp())
        {
           return 1;
        }else
        {
           return 0;
        }
         
    }
    
}
