package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 投放栏上的按钮目标：拖入时给拖拽图标着色，拖出时取消。
 */
public class ButtonDropTarget extends TextView implements bj, ay.DragListener {
    /** 悬停过渡时长（毫秒） */
    protected int a = 150;
    public Launcher b;
    public SearchDropTargetBar c;
    /** 本次拖拽中是否可用 */
    protected boolean d;
    /** 悬停颜色 */
    protected int e_3;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected Drawable getCurrentDrawable() {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    /**
     * 拖拽图标落到本按钮图标上时的位置：宽高为 viewWidth x viewHeight，中心对准图标中心。
     */
    protected Rect a(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        Rect to = new Rect();
        b.h().b(this, to);
        int centerX = to.left + getWidth() / 2;
        int centerY = to.top + getPaddingTop() + drawableHeight / 2;
        to.set(centerX - viewWidth / 2, centerY - viewHeight / 2, centerX + viewWidth / 2, centerY + viewHeight / 2);
        return to;
    }

    @Override
    public boolean a(bj.b_2 d) {
        return false;
    }

    @Override
    public void b(bj.b_2 d) {
    }

    @Override
    public void c(bj.b_2 d) {
        d.h.setColor(e_3);
    }

    @Override
    public void d(bj.b_2 d) {
    }

    @Override
    public void e(bj.b_2 d) {
        d.h.setColor(0);
    }

    @Override
    public void a(bf source, Object info, int dragAction) {
    }

    @Override
    public void b() {
    }
}
