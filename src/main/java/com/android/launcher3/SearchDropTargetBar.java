package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 投放栏：拖拽开始时显示，结束时隐藏。投放目标在播放放下动画时可推迟隐藏。
 */
public class SearchDropTargetBar extends LinearLayout implements ay.DragListener {
    private boolean deferOnDragEnd;

    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 把栏中的每个目标交给拖拽控制 */
    void setup(Launcher launcher, ay dragController) {
        setup(this, launcher, dragController);
        dragController.addDragListener(this);
        setVisibility(View.GONE);
    }

    private void setup(ViewGroup group, Launcher launcher, ay dragController) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ButtonDropTarget) {
                ButtonDropTarget target = (ButtonDropTarget) child;
                target.b = launcher;
                target.c = this;
                dragController.a(target);
                dragController.addDragListener(target);
            } else if (child instanceof ViewGroup) {
                setup((ViewGroup) child, launcher, dragController);
            }
        }
    }

    @Override
    public void a(bf source, Object info, int dragAction) {
        setVisibility(View.VISIBLE);
    }

    /** 推迟到放下动画结束再隐藏 */
    public void c() {
        deferOnDragEnd = true;
    }

    /** 拖拽结束；推迟过时这次只取消推迟 */
    @Override
    public void b() {
        if (deferOnDragEnd) {
            deferOnDragEnd = false;
        } else {
            setVisibility(View.GONE);
        }
    }
}
