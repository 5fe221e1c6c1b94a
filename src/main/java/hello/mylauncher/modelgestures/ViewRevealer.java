/*
 * Runnable that makes a view visible and starts the given animation on it. It skips both steps
 * when that view is the activity's updateItemView.
 */
package hello.mylauncher.modelgestures;

import android.view.View;
import android.view.animation.Animation;

class ViewRevealer
    implements Runnable
{

    final Animation animation;
    final AppOperationActivity activity;
    final View view;

    ViewRevealer(AppOperationActivity appoperationactivity, View view1, Animation animation1)
    {
        activity = appoperationactivity;
        view = view1;
        animation = animation1;
    }

    @Override
    public void run()
    {
        // The comparison is by reference and reads updateItemView when the runnable executes, not
        // when it was built.
        if (activity.updateItemView != view)
        {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }
}
