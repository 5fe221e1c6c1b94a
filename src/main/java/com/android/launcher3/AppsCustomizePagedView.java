package com.android.launcher3;

/**
 * 应用/小部件选择页的内容类型。
 */
public class AppsCustomizePagedView {
    public enum a_2 {
        Applications, Widgets
    }
}
