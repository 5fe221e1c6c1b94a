/*
 * Runnable that shows the update item view and dims the logo to half opacity. It then passes
 * matchedApp to the gesture layer and then to the progress controller.
 */
package hello.mylauncher.modelgestures;

import android.view.View;

class AppOperationShowViews
    implements Runnable
{

    final AppOperationActivity activity;

    AppOperationShowViews(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        activity.updateItemView.setVisibility(View.VISIBLE);
        activity.logo.setAlpha(0.5F);
        activity.gestureLayer.setTask(activity.matchedApp);
        activity.progressController.setData(activity.matchedApp);
    }
}
