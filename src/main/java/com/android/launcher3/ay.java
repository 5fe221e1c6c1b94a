package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽控制：长按开始拖拽，手指移动时通知投放目标，松手时交给目标处理。
 */
public class ay {
    /**
     * 拖拽开始、结束的监听者（投放目标与投放栏）。
     */
    public interface DragListener {
        void a(bf source, Object info, int dragAction);

        void b();
    }

    private final Launcher launcher;
    private final ArrayList<bj> dropTargets = new ArrayList<bj>();
    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private final Rect hitRect = new Rect();
    private bj.b_2 dragObject;
    private bj lastTarget;

    ay(Launcher launcher) {
        this.launcher = launcher;
    }

    public void a(bj target) {
        dropTargets.add(target);
    }

    public void b(bj target) {
        dropTargets.remove(target);
    }

    /** 当前的投放目标（可直接修改） */
    public List<bj> f() {
        return dropTargets;
    }

    void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    boolean isDragging() {
        return dragObject != null;
    }

    /** 从 (x, y)（DragLayer 坐标）开始拖 info */
    void startDrag(Bitmap icon, int x, int y, bf source, Object info) {
        dragObject = new bj.b_2();
        dragObject.j = source;
        dragObject.i = info;
        dragObject.h = new DragView(launcher, icon);
        launcher.h().addView(dragObject.h, new FrameLayout.LayoutParams(icon.getWidth(), icon.getHeight()));
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.a(source, info, 0);
        }
        move(x, y);
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (dragObject == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                move(x, y);
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (lastTarget != null) {
                    lastTarget.e(dragObject);
                }
                cancel();
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void move(int x, int y) {
        dragObject.x = x;
        dragObject.y = y;
        dragObject.h.move(x, y);
        bj target = findTarget(x, y);
        if (target != lastTarget) {
            if (lastTarget != null) {
                lastTarget.e(dragObject);
            }
            if (target != null) {
                target.c(dragObject);
            }
            lastTarget = target;
        }
        if (target != null) {
            target.d(dragObject);
        }
    }

    private bj findTarget(int x, int y) {
        for (bj target : dropTargets) {
            View view = (View) target;
            if (!view.isShown() || (target instanceof ButtonDropTarget && !((ButtonDropTarget) target).d)) {
                continue;
            }
            launcher.h().b(view, hitRect);
            if (hitRect.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        bj target = findTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            dragObject.g = true;
            target.e(dragObject);
            if (target.a(dragObject)) {
                target.b(dragObject);
                accepted = true;
            }
        }
        if (dragObject.j != null) {
            dragObject.j.onDropCompleted(dragObject, accepted);
        }
        if (!accepted) {
            launcher.h().removeView(dragObject.h);
        }
    }

    private void cancel() {
        if (dragObject.j != null) {
            dragObject.j.onDropCompleted(dragObject, false);
        }
        launcher.h().removeView(dragObject.h);
    }

    private void endDrag() {
        dragObject = null;
        lastTarget = null;
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.b();
        }
    }
}
