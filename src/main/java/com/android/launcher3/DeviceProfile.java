package com.android.launcher3;

import android.content.Context;

/**
 * 设备参数：桌面网格与图标大小。
 */
public class DeviceProfile {
    final int numColumns = 4;
    final int numRows = 5;
    final int iconSizePx;

    DeviceProfile(Context context) {
        iconSizePx = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** 图标边长（像素） */
    public int a() {
        return iconSizePx;
    }
}
