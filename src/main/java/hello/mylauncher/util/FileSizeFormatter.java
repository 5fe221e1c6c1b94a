/*
 * Formats a byte count as kilobytes with one decimal or megabytes with two; zero or negative sizes
 * give an empty string, and sizes under 1 KB lose the leading zero, for example 512 bytes gives
 * ".5K".
 */
package hello.mylauncher.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(double size){
        DecimalFormat df;
        String fileSizeStr = "";
        if( size > 0){
            df = new DecimalFormat("#.0");
            double kbSize = size / 1024;
            // Megabytes only above 1024 KB: 1,572,864 bytes is 1536 KB and gives "1.50M", while
            // exactly 1,048,576 bytes stays "1024.0K".
            if(kbSize > 1024){
                df = new DecimalFormat("#.00");
                BigDecimal mValue = new BigDecimal(kbSize/1024);
                fileSizeStr = df.format(mValue) + "M";
            }else{
                BigDecimal kValue = new BigDecimal(kbSize);
                fileSizeStr = df.format(kValue) + "K";
            }
        }
        return fileSizeStr;
    }

}
