/*
 * Turns byte counts into short display strings for download speeds and file sizes.
 */
package hello.mylauncher.down.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatSpeed(long speed){
        String speedStr = "<1 bit/s";
        
        // The thresholds are strict comparisons. 2048 gives "2 K/S" through integer division,
        // while 3,145,728 gives "3.00 M/S".
        if (speed > 1024*1024){
            DecimalFormat fmt = new DecimalFormat("#####0.00");
            speedStr = fmt.format(speed * 1.0 / 1024 /1024) + " M/S";
        }else if (speed > 1024){
            speedStr = (speed / 1024) + " K/S";
        }else if (speed > 0){
            speedStr = (speed / 1024) + " bit/S";
        }
        
        return speedStr;
    }

    public static String formatSize(double size){
        String sizeStr = "";
        // Zero or negative sizes give an empty string. 1536 bytes gives "1.5K", and 3,145,728
        // bytes gives "3.00M".
        if (size>0) {

            DecimalFormat fmt = new DecimalFormat("#.0");
            // 格式化文件的大小
            final double kb = size / 1024;

            if (kb > 1024) {
                sizeStr = new DecimalFormat("#.00").format(new BigDecimal(kb / 1024)) + "M";
            } else {
                sizeStr =  fmt.format(new BigDecimal(kb)) + "K";
            }
        }
        return sizeStr;
    }
}
