package com.android.launcher3;

/**
 * 桌面上的小部件：宿主分配的 appWidgetId，所占格数为 spanX × spanY。
 */
public class LauncherAppWidgetInfo extends dd {
    final int appWidgetId;

    LauncherAppWidgetInfo(int appWidgetId) {
        this.appWidgetId = appWidgetId;
        itemType = ITEM_APPWIDGET;
    }
}
