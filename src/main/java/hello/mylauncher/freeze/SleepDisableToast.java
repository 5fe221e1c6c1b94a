/*
 * Shows a toast on FreezeListActivity with freeze_disable_msg, where "xxx" is replaced by the
 * app's label, after reporting the "app_sleep" event. FreezeToastTask and FreezeFailToast use the
 * same message.
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

class SleepDisableToast implements Runnable {
  final FreezeListActivity activity;
  final FreezeAppInfo appInfo;

  SleepDisableToast(FreezeListActivity activity, FreezeAppInfo appInfo) {
    this.activity = activity;
    this.appInfo = appInfo;
  }

  @Override
  public void run() {
    String str = activity.getResources().getString(R.string.freeze_disable_msg);
    com.baidu.mobstat.e.a(activity, "app_sleep", "eventLabel", 1);
    // String.valueOf turns a null label into the text "null" rather than throwing.
    str = str.replace("xxx", String.valueOf(appInfo.label));
    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
  }
}
