/*
 * Runs a one-key freeze. It sleeps for several seconds and posts its view work through the
 * handler, so it must not run on the UI thread. It loads the apps and, if there are none, posts a
 * failure toast. Otherwise it posts the in-animation, waits 450 ms (75% of the 600 ms duration),
 * freezes the apps, waits 3000 ms and shows the result.
 */
package hello.mylauncher.freeze;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hello.mylauncher.R;

import java.util.List;

class OneKeyFreezeTask implements Runnable {
  final FreezeOneKeyActivity activity;

  OneKeyFreezeTask(FreezeOneKeyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // freezing stays true for the whole run; the list refresh tasks check it before restoring the
    // freeze button's look.
    FreezeRunningActivity.freezing = true;
    com.baidu.mobstat.e.a(activity, "freeze_one_key_freeze_2", "eventLabel", 1);
    List appList = activity.loadApps(5);

    // A null list and an empty list both take the failure path. The flag is cleared right away
    // there, while the toast itself is posted.
    if (appList == null || appList.size() <= 0) {
      activity.getHanlder().post(new OneKeyFailedToast(this));
      FreezeRunningActivity.freezing = false;
    } else {
      Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_one_in);
      inAnimation.setDuration(600);
      activity.getHanlder().post(new ShowAnimationTask(this, inAnimation));
      //延时3/4个动画总时长
      try {
        // The freeze starts while the last quarter of the in-animation is still playing.
        Thread.sleep((long) (inAnimation.getDuration()*0.75));
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }

      activity.freezeApps(appList);

      try {
        Thread.sleep(3000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      // Here showResult is called directly on this thread, whereas the failure path reaches it
      // through the handler.
      activity.showResult();
      FreezeRunningActivity.freezing = false;
    }
  }
}
