package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子 view 占一整页，左右滑动翻页。
 */
public abstract class PagedView extends ViewGroup {
    /**
     * 翻页监听。
     */
    public interface b_2 {
        void a_(View newPage, int index);
    }

    /** 内容是否可刷新（为 false 时重置后不再同步页面） */
    protected boolean ad = true;
    private int currentPage;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    private b_2 pageSwitchListener;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
    }

    /** 滑动到第 page 页 */
    public void n(int page) {
        a(page, 300, false);
    }

    /** 移除全部页，回到第 0 页 */
    public void n() {
        removeAllViews();
        setCurrentPage(0);
        if (ad) {
            f();
        }
    }

    public void a(int page, int duration, boolean immediate) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        if (immediate || duration <= 0 || getWidth() == 0) {
            // 尚未布局（如刚打开的分类页）时无从滚动：直接定页，布局后滚到该页
            setCurrentPage(page);
        } else {
            currentPage = page;
            scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, duration);
            invalidate();
        }
        c(currentPage, immediate);
        if (pageSwitchListener != null) {
            pageSwitchListener.a_(getChildAt(currentPage), currentPage);
        }
    }

    public void setPageSwitchListener(b_2 listener) {
        pageSwitchListener = listener;
    }

    /** 同步页面（子类按需重写） */
    public void f() {
    }

    /** 同步某页的内容（子类按需重写） */
    public void c(int page, boolean immediate) {
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastX - ev.getX()), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int page = currentPage;
                int width = Math.max(1, getWidth());
                if (velocity < -500 || getScrollX() > currentPage * width + width / 2) {
                    page++;
                } else if (velocity > 500 || getScrollX() < currentPage * width - width / 2) {
                    page--;
                }
                n(page);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
