/*
 * Shows the freeze_disable_msg toast with "xxx" replaced by the app's label, after reporting an
 * event. The activity is reached through FreezeCheckTask's chain of tasks.
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

class FreezeFailToast implements Runnable {
  final FreezeCheckTask task;

  FreezeFailToast(FreezeCheckTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    String str = task.task.task.task.activity.getResources().getString(R.string.freeze_disable_msg);
    com.baidu.mobstat.e.a(task.task.task.task.activity, "app_sleep", "eventLabel", 1);
    // String.valueOf turns a null label into the text "null" rather than throwing.
    str = str.replace("xxx", String.valueOf(task.info.label));
    Toast.makeText(task.task.task.task.activity, str, Toast.LENGTH_SHORT).show();
  }
}
