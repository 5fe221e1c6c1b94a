package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 全部应用列表中的一项。
 */
public class AppInfo extends dd {
    /** 启动 Intent */
    public Intent a;
    /** 图标 */
    public Bitmap b;
    public ComponentName d;
    /** 是否已隐藏 */
    public boolean g;
    /** 原始名称（改名前的名称） */
    public String h;
    /** 索引字母 */
    public String i;
    /** 原始图标（换图标前的图标） */
    public Bitmap j;
    long firstInstallTime;

    public AppInfo() {
    }

    public AppInfo(AppInfo info) {
        a(info.a);
        v = info.v;
        b = info.b;
        g = info.g;
        h = info.h;
        i = info.i;
        j = info.j;
        firstInstallTime = info.firstInstallTime;
    }

    public void a(Intent intent) {
        a = intent;
        d = intent == null ? null : intent.getComponent();
    }
}
