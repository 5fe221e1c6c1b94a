/*
 * Asks freeze repository 2 to remove the activity's app package. 200 ms later, on the activity's
 * handler, it shows the success or error toast that matches the boolean removeItem returned.
 */
package hello.mylauncher.modelgestures;

import hello.mylauncher.business.factory.LauncherFactory;

class SleepCheckRunnable
    implements Runnable
{

    final AppOperationActivity activity;

    SleepCheckRunnable(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        boolean flag = LauncherFactory.getFreezeRepository(activity, 2).removeItem(activity, activity.appInfo.getAppPackageName());
        if (flag)
            activity.getHanlder().postDelayed(new SleepSuccessToast(this), 200L);
        else
            activity.getHanlder().postDelayed(new SleepErrorToast(this), 200L);
    }
}
