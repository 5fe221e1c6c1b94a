package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 桌面的全局状态：数据库、图标缓存、设备参数和数据模型。
 */
public class fw {
    static fw instance;
    final Context context;
    private final LauncherProvider provider;
    private final DynamicGrid grid;
    private final IconCache iconCache;
    LauncherModel model;

    private fw(Context context) {
        this.context = context;
        provider = new LauncherProvider(context);
        grid = new DynamicGrid(context);
        iconCache = new IconCache(context, grid.a().a());
    }

    static synchronized fw a(Context context) {
        if (instance == null) {
            instance = new fw(context.getApplicationContext());
        }
        return instance;
    }

    public static fw a() {
        return instance;
    }

    public static LauncherProvider g() {
        return instance.provider;
    }

    /** 桌面设置的 SharedPreferences 文件名 */
    public static String h() {
        return "com.android.launcher3.prefs";
    }

    /** 是否大屏（横屏时投放目标仍显示文字） */
    public boolean j() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public DynamicGrid i() {
        return grid;
    }

    public IconCache d() {
        return iconCache;
    }
}
