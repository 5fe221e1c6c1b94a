package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 格子布局：子 view 按所属项的 cellX / cellY 放置。rows 为 0 时行数随内容增长，行高为 cellHeight。
 */
public class CellLayout extends ViewGroup {
    private final int columns;
    private final int rows;
    private final int cellHeight;

    CellLayout(Context context, int columns, int rows, int cellHeight) {
        super(context);
        this.columns = columns;
        this.rows = rows;
        this.cellHeight = cellHeight;
    }

    /** 把 child 加到 (x, y) 格 */
    void addItemView(View child, int x, int y) {
        addView(child, new CellParams(x, y));
    }

    static class CellParams extends ViewGroup.LayoutParams {
        final int x;
        final int y;

        CellParams(int x, int y) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int usedRows = rows;
        if (rows == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                usedRows = Math.max(usedRows, ((CellParams) getChildAt(i).getLayoutParams()).y + 1);
            }
        }
        int height = rows == 0 ? usedRows * cellHeight : MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / columns;
        int childHeight = rows == 0 ? cellHeight : height / rows;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams cell = (CellParams) child.getLayoutParams();
            int left = cell.x * child.getMeasuredWidth();
            int top = cell.y * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** 把 child 从本布局拿下，以便加到 newParent 中 */
    public void a(View newParent, View child) {
        removeView(child);
    }
}
