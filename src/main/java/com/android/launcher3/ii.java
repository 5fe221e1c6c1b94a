package com.android.launcher3;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 快捷方式：桌面或文件夹中的一个应用入口。
 */
public class ii extends dd {
    /** 启动该应用的 Intent */
    public Intent a;
    public Bitmap icon;

    public ii() {
    }

    public ii(AppInfo info) {
        v = info.v;
        a = new Intent(info.a);
        icon = info.b;
    }

    public Intent a() {
        return a;
    }
}
