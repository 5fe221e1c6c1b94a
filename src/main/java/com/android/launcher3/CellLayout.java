package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 格子布局：子 view 按所属项的 cellX / cellY 放置，占 spanX × spanY 格。rows 为 0 时行数随内容增长，行高为 cellHeight。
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

    /** 把 child 加到 (x, y) 格起的 spanX × spanY 格 */
    void addItemView(View child, int x, int y, int spanX, int spanY) {
        addView(child, new CellParams(x, y, spanX, spanY));
    }

    static class CellParams extends ViewGroup.LayoutParams {
        final int x;
        final int y;
        final int spanX;
        final int spanY;

        CellParams(int x, int y, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int usedRows = rows;
        if (rows == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                CellParams cell = (CellParams) getChildAt(i).getLayoutParams();
                usedRows = Math.max(usedRows, cell.y + cell.spanY);
            }
        }
        int height = rows == 0 ? usedRows * cellHeight : MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / columns;
        int childHeight = rows == 0 ? cellHeight : height / rows;
        for (int i = 0; i < getChildCount(); i++) {
            CellParams cell = (CellParams) getChildAt(i).getLayoutParams();
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth * cell.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight * cell.spanY, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams cell = (CellParams) child.getLayoutParams();
            int left = cell.x * (child.getMeasuredWidth() / cell.spanX);
            int top = cell.y * (child.getMeasuredHeight() / cell.spanY);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** 把 child 从本布局拿下，以便加到 newParent 中 */
    public void a(View newParent, View child) {
        removeView(child);
    }
}
