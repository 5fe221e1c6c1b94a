package hello.mylauncher.util;

import java.util.Date;

public class DateUtil {

    /**
     * 两个时间之间相隔的整分钟数（to 早于 from 时为负）。
     */
    public static int minutesBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / 60000L);
    }
}
