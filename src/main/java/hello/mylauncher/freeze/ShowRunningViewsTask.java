/*
 * Makes the running activity's emptySign and emptySignText visible. Nothing is hidden here, so
 * hiding them again happens elsewhere.
 */
package hello.mylauncher.freeze;

import android.view.View;

class ShowRunningViewsTask implements Runnable {
  final FreezeRunningActivity activity;

  ShowRunningViewsTask(FreezeRunningActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.emptySign.setVisibility(View.VISIBLE);
    activity.emptySignText.setVisibility(View.VISIBLE);
  }
}
