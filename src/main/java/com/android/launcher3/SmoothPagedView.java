package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 平滑翻页的分页容器。
 */
public abstract class SmoothPagedView extends PagedView {
    public SmoothPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
