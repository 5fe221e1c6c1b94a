/*
 * Posted by OneKeyFreezeTask so that the view work runs on the handler's thread. It makes
 * contentLayout visible and then starts the given in-animation on it.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationTask implements Runnable {
  final OneKeyFreezeTask task;
  final Animation animation;

  ShowAnimationTask(OneKeyFreezeTask task, Animation animation) {
    this.task = task;
    this.animation = animation;
  }

  @Override
  public void run() {
    task.activity.contentLayout.setVisibility(View.VISIBLE);
    task.activity.contentLayout.startAnimation(animation);
  }
}
