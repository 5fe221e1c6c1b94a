package com.android.launcher3;

import java.util.ArrayList;

/**
 * 文件夹：一个分类及其中的快捷方式。
 */
public class cm extends dd {
    /** 分类 id（100 表示不刷新推荐） */
    public int a;
    /** 是否为分类页中当前选中的页 */
    public boolean b;
    final ArrayList<ii> contents = new ArrayList<ii>();

    public cm() {
        itemType = ITEM_FOLDER;
    }

    public ArrayList<ii> d() {
        return contents;
    }
}
