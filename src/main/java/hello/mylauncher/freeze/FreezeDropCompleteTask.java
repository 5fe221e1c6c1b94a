/*
 * Runs after an item is dropped on the freeze target. It first freezes the item through the
 * target's freezeItem, then calls two follow-up members on the target's fields, in that fixed
 * order.
 */
package hello.mylauncher.freeze;

import com.android.launcher3.bj;

class FreezeDropCompleteTask implements Runnable {
  final FreezeDropTarget target;
  final bj.b_2 item;

  FreezeDropCompleteTask(FreezeDropTarget target, bj.b_2 item) {
    this.target = target;
    this.item = item;
  }

  @Override
  public void run() {
    target.freezeItem(item);
    target.c.b();
    target.b.L();
  }
}
