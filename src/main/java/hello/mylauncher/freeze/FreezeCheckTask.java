/*
 * Background step of freezing a list item. It asks the activity's freezeManager to removeItem the
 * app's package; when that returns true, it posts a toast to the activity's handler 200 ms later.
 * The activity is reached through the chain FreezeItemTask, FreezeItemClickListener,
 * UpdateListTask.
 */
package hello.mylauncher.freeze;

class FreezeCheckTask implements Runnable {
  final FreezeItemTask task;
  final FreezeAppInfo info;

  FreezeCheckTask(FreezeItemTask task, FreezeAppInfo info) {
    this.task = task;
    this.info = info;
  }

  @Override
  public void run() {
    if(task.task.task.activity.freezeManager.removeItem(task.task.task.activity, info.packageName)) {
      task.task.task.activity.getHanlder().postDelayed(new FreezeFailToast(this), 200);
    }
  }
}
