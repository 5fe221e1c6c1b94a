/*
 * Runnable that unfreezes the dropped item through the drop target. It then calls the target's
 * c.b() and b.L(), in that order.
 */
package hello.mylauncher.freeze;

import com.android.launcher3.bj;

class DropCallbackTask implements Runnable {

    final FreezeEnableDropTarget target;
    final bj.b_2 info;

    DropCallbackTask(FreezeEnableDropTarget target, bj.b_2 info) {
        this.target = target;
        this.info = info;
    }

    @Override
    public void run() {
        target.unfreezeItem(info);
        target.c.b();
        target.b.L();
    }
}
