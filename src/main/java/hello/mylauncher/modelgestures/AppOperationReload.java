/*
 * Runnable whose run calls the operation activity's populateMenu to rebuild its menu.
 */
package hello.mylauncher.modelgestures;

class AppOperationReload
    implements Runnable
{

    final AppOperationActivity activity;

    AppOperationReload(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        activity.populateMenu();
    }
}
