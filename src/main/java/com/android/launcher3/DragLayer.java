package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import hello.mylauncher.modelgestures.GestureController;

/**
 * 桌面的根布局。拖拽进行中时接管全部触摸事件。
 */
public class DragLayer extends FrameLayout {
    private ay dragController;
    /** 桌面手势（手势设置中保存的响应） */
    private final GestureController gestureController = new GestureController(getContext());
    int lastTouchX;
    int lastTouchY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(ay dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchX = (int) ev.getX();
        lastTouchY = (int) ev.getY();
        gestureController.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /** 子孙 view 在本布局中的位置 */
    public void b(View view, Rect rect) {
        float x = 0;
        float y = 0;
        View cur = view;
        while (cur != this) {
            x += cur.getX();
            y += cur.getY();
            ViewParent parent = cur.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            cur = (View) parent;
            x -= cur.getScrollX();
            y -= cur.getScrollY();
        }
        rect.set((int) x, (int) y, (int) x + view.getWidth(), (int) y + view.getHeight());
    }

    /**
     * 把拖拽图标从 from 移到 to，同时缩放、改透明度；结束后移除图标并运行 onComplete。
     */
    public void a(final DragView view, Rect from, Rect to, float finalAlpha, float initScaleX, float initScaleY,
                  float finalScaleX, float finalScaleY, int duration, Interpolator motionInterpolator,
                  Interpolator alphaInterpolator, final Runnable onComplete, int animationEndStyle, View anchorView) {
        view.setTranslationX(from.left);
        view.setTranslationY(from.top);
        view.setScaleX(initScaleX);
        view.setScaleY(initScaleY);
        view.animate().translationX(to.left).translationY(to.top).scaleX(finalScaleX).scaleY(finalScaleY)
                .alpha(Math.max(0f, Math.min(1f, finalAlpha))).setDuration(duration).setInterpolator(motionInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(view);
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }).start();
    }
}
