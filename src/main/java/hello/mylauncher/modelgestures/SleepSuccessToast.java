/*
 * Reports a successful sleep. It records the app_sleep analytics event with value 1, then shows a
 * short toast built from freeze_disable_msg with every "xxx" replaced by the app name.
 */
package hello.mylauncher.modelgestures;

import android.widget.Toast;

import com.baidu.mobstat.StatService;

import hello.mylauncher.R;

class SleepSuccessToast
    implements Runnable
{

    final SleepCheckRunnable sleepCheck;

    SleepSuccessToast(SleepCheckRunnable sleepcheckrunnable)
    {
        sleepCheck = sleepcheckrunnable;
    }

    @Override
    public void run()
    {
        // The resource text is read through the activity, and the toast also uses the activity as
        // its context.
        String s = sleepCheck.activity.getResources().getString(R.string.freeze_disable_msg);
        StatService.onEvent(sleepCheck.activity, "app_sleep", "eventLabel", 1);
        // A null app name appears as "null".
        String s1 = s.replace("xxx", String.valueOf(sleepCheck.activity.appInfo.getAppName()));
        Toast.makeText(sleepCheck.activity, s1, Toast.LENGTH_SHORT).show();
    }
}
