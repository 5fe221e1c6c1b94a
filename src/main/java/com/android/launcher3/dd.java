package com.android.launcher3;

/**
 * 桌面上一项的公共信息：数据库 id、所在容器（-100 为桌面，否则为文件夹 id）、屏幕、格子与标题。
 */
public class dd {
    public static final long CONTAINER_DESKTOP = -100;
    public static final int ITEM_SHORTCUT = 1;
    public static final int ITEM_FOLDER = 2;
    public static final int ITEM_APPWIDGET = 4;

    /** 数据库 id，-1 表示尚未保存 */
    public long k = -1;
    /** 所在容器 */
    public long m = -1;
    /** 屏幕 id */
    public long n = -1;
    public int cellX = -1;
    public int cellY = -1;
    /** 所占格数（小部件可占多格） */
    public int spanX = 1;
    public int spanY = 1;
    public int itemType = ITEM_SHORTCUT;
    /** 标题 */
    public CharSequence v;
}
