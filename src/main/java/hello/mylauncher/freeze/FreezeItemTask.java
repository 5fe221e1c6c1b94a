/*
 * Removes the entry at index from the shared list and animates its removal, then schedules a list
 * refresh 600 ms later. The removed app is handed to FreezeCheckTask through TaskExecutor, which
 * does the actual freeze.
 */
package hello.mylauncher.freeze;

import hello.mylauncher.util.TaskExecutor;

import java.util.List;

class FreezeItemTask implements Runnable {
  final FreezeItemClickListener task;
  final List list; 
  final int index;

  FreezeItemTask(FreezeItemClickListener task, List list, int index) {
    this.task = task;
    this.list = list;
    this.index = index;
  }

  @Override
  public void run() {
    // This list is the adapter's own items list, passed in by FreezeItemClickListener, so removing
    // from it changes what the adapter holds before notifyItemRemoved is called.
    FreezeAppInfo appInfo = (FreezeAppInfo) list.remove(index);
    task.task.activity.adapter.notifyItemRemoved(index);
    task.task.activity.getHanlder().postDelayed(new FreezeListRefreshTask(this), 600);

    FreezeCheckTask freezeCheckTask = new FreezeCheckTask(this, appInfo);
    TaskExecutor.getInstance().execute(freezeCheckTask);
  }
}
