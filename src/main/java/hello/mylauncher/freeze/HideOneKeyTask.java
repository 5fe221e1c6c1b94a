/*
 * Closes the one-key freeze activity. If contentLayout is visible, it plays dialog_one_out and
 * then finishes through FinishActivityTask; otherwise it finishes at once.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hello.mylauncher.R;

class HideOneKeyTask implements Runnable {
  final FreezeOneKeyActivity activity;

  HideOneKeyTask(FreezeOneKeyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if(activity.contentLayout.getVisibility() == View.VISIBLE) {
      Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_one_out);
      activity.contentLayout.startAnimation(outAnimation);
      // The activity finishes after 75% of the animation's duration; for example, a 400 ms
      // animation ends the activity at 300 ms.
      activity.getHanlder().postDelayed(new FinishActivityTask(this), (long) (outAnimation.getDuration()*0.75));
    }
    else {
      activity.finish();
    }
  }
}
