package com.android.launcher3;

/**
 * 投放目标。
 */
public interface bj {
    /** 是否接受放下 */
    boolean a(b_2 d);

    /** 放下 */
    void b(b_2 d);

    /** 拖入 */
    void c(b_2 d);

    /** 在其上移动 */
    void d(b_2 d);

    /** 拖出 */
    void e(b_2 d);

    /**
     * 一次拖拽的信息。
     */
    class b_2 {
        public int x;
        public int y;
        /** 拖拽已结束（放下） */
        public boolean g;
        public DragView h;
        /** 被拖的项 */
        public Object i;
        /** 拖拽源 */
        public bf j;
    }
}
