/*
 * Runnable whose run blurs the operation activity's contentView, passing its background2 field as
 * the second argument.
 */
package hello.mylauncher.modelgestures;

class AppOperationBlur
    implements Runnable
{

    final AppOperationActivity activity;

    AppOperationBlur(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void run()
    {
        activity.blur(activity.contentView, activity.background2);
    }
}
