/*
 * Shows the freeze_sleep_error_msg toast on FreezeListActivity, with "xxx" replaced by the app's
 * label. Unlike the success toasts, it reports the separate "app_sleep_faild" event.
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

class SleepErrorToast implements Runnable {
  final FreezeListActivity activity;
  final FreezeAppInfo appInfo;

  SleepErrorToast(FreezeListActivity activity, FreezeAppInfo appInfo) {
    this.activity = activity;
    this.appInfo = appInfo;
  }

  @Override
  public void run() {
    // The label is put into the message before the event is reported; a null label appears as
    // "null".
    String msg = activity.getResources().getString(R.string.freeze_sleep_error_msg).replace(
        "xxx", String.valueOf(appInfo.label));
    com.baidu.mobstat.e.a(activity, "app_sleep_faild", "eventLabel", 1);
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
  }
}
