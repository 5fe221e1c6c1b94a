package com.android.launcher3;

import android.content.Context;

/**
 * 持有当前设备参数。
 */
public class DynamicGrid {
    private final DeviceProfile profile;

    DynamicGrid(Context context) {
        profile = new DeviceProfile(context);
    }

    public DeviceProfile a() {
        return profile;
    }
}
