/*
 * Runnable whose run rebuilds the operation activity's menu by calling populateMenu.
 */
package hello.mylauncher.modelgestures;

class AppOperationRefresh
    implements Runnable
{

    final AppOperationActivity activity;

    AppOperationRefresh(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        activity.populateMenu();
    }
}
