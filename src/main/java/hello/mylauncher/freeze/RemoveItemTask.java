/*
 * Removes the entry at index from the list and tells the adapter about the removal, then posts
 * RefreshListTask 600 ms later to update the empty state. Nothing is removed unless both the
 * adapter and the recycler view are set.
 */
package hello.mylauncher.freeze;

import java.util.List;

class RemoveItemTask implements Runnable {
  final FreezeRunningActivity activity;
  final List list;
  final int index;

  RemoveItemTask(FreezeRunningActivity activity, List list, int index) {
    this.activity = activity;
    this.list = list;
    this.index = index;
  }

  @Override
  public void run() {
    if(activity.adapter != null && activity.recyclerView != null) {
      // index must be in range, or List.remove throws IndexOutOfBoundsException.
      FreezeAppInfo app = (FreezeAppInfo) list.remove(index);
      activity.adapter.notifyItemRemoved(index);
      activity.getHanlder().postDelayed(new RefreshListTask(this), 600);
    }
  }
}
