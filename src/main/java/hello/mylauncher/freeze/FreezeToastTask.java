/*
 * Shows the success toast for a freeze done by drag and drop. It is posted 200 ms after removeItem
 * succeeds, and reports an event before showing the toast.
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

/**
 * 开启休眠，提示成功
 * 
 *
 */
class FreezeToastTask implements Runnable {
  final FreezeDropRunnable task;

  FreezeToastTask(FreezeDropRunnable task) {
    this.task = task;
  }

  @Override
  public void run() {
    String str = task.target.getContext().getResources().getString(R.string.freeze_disable_msg);
    com.baidu.mobstat.e.a(task.target.getContext(), "app_sleep", "eventLabel", 1);
    // Unlike the list toasts, the name put in place of "xxx" comes from the drag source's v, not
    // from a FreezeAppInfo label.
    str = str.replace("xxx", String.valueOf(task.dragSource.v));
    Toast.makeText(task.target.getContext(), str, Toast.LENGTH_SHORT).show();
  }
}
