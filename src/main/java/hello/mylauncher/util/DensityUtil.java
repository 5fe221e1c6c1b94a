package hello.mylauncher.util;

import android.content.Context;

/**
 * dp 转像素；四个名字是调用处使用的写法，结果相同。
 */
public class DensityUtil {

    public static int dipToPixels(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPixels(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPixels(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dipToPixels(context, dp);
    }
}
