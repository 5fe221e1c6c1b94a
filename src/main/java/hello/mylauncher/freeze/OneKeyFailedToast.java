/*
 * Posted when one-key freeze finds no apps: shows the freeze_msg_31 toast and then the result
 * view.
 */
package hello.mylauncher.freeze;

import hello.mylauncher.R;

class OneKeyFailedToast implements Runnable {
  final OneKeyFreezeTask task;

  OneKeyFailedToast(OneKeyFreezeTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.toast(task.activity.getString(R.string.freeze_msg_31));
    task.activity.showResult();
  }
}
