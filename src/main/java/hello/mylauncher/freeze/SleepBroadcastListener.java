/*
 * Called on each freeze change. It logs the app's label, then broadcasts the activity's
 * freezeChangeAction with the package name as the "packageName" extra.
 */
package hello.mylauncher.freeze;

import android.content.Intent;

class SleepBroadcastListener implements FreezeRunningActivity.FreezeStateListener {
  final FreezeRunningActivity activity;

  SleepBroadcastListener(FreezeRunningActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFreezeChanged(FreezeAppInfo appInfo, boolean isFropDrop) {
    activity.logMessage("=== 正在休眠  == " + appInfo.label);
    // The isFropDrop argument is not used, so drag-drop and list freezes send the same broadcast.
    Intent intent = new Intent(activity.freezeChangeAction);
    intent.putExtra("packageName", appInfo.packageName);
    activity.sendBroadcast(intent);
  }
}
