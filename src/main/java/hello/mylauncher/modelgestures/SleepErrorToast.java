/*
 * Reports a failed sleep. It records the app_sleep_faild analytics event, then shows a short toast
 * built from freeze_sleep_error_msg with every "xxx" replaced by the app name, so a text such as
 * "xxx failed" becomes "Notes failed" for an app named Notes.
 */
package hello.mylauncher.modelgestures;

import android.widget.Toast;

import com.baidu.mobstat.StatService;

import hello.mylauncher.R;

class SleepErrorToast
    implements Runnable
{

    final SleepCheckRunnable sleepCheck;

    SleepErrorToast(SleepCheckRunnable sleepcheckrunnable)
    {
        sleepCheck = sleepcheckrunnable;
    }

    @Override
    public void run()
    {
        StatService.onEvent(sleepCheck.activity, "app_sleep_faild", "eventLabel", 1);
        String s = sleepCheck.activity.getResources().getString(R.string.freeze_sleep_error_msg).replace("xxx", String.valueOf(sleepCheck.activity.appInfo.getAppName()));
        Toast.makeText(sleepCheck.activity.getBaseContext(), s, Toast.LENGTH_SHORT).show();
    }
}
