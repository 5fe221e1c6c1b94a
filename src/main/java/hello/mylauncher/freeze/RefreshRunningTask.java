/*
 * Calls the running activity's refreshList when run, so a list reload can be posted as a Runnable.
 */
package hello.mylauncher.freeze;

class RefreshRunningTask implements Runnable {
  final FreezeRunningActivity activity;

  RefreshRunningTask(FreezeRunningActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshList();
  }
}
