/*
 * Runnable whose run asks the operation activity to check installation state through
 * checkInstalled.
 */
package hello.mylauncher.modelgestures;

class AppOperationUpdater
    implements Runnable
{

    final AppOperationActivity activity;

    AppOperationUpdater(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        activity.checkInstalled();
    }
}
