package com.android.launcher3;

/**
 * 拖拽源（桌面、文件夹）。
 */
public interface bf {
    /**
     * 放下后调用；源若已推迟完成（投放目标还在播动画），由目标稍后自行完成。
     */
    void onDropCompleted(bj.b_2 d, boolean success);
}
