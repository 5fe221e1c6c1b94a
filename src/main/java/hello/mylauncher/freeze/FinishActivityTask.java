/*
 * Finishes the activity held by the given HideOneKeyTask. It is posted by that task partway
 * through the out-animation.
 */
package hello.mylauncher.freeze;

class FinishActivityTask implements Runnable {
  final HideOneKeyTask task;

  FinishActivityTask(HideOneKeyTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.finish();
  }
}
