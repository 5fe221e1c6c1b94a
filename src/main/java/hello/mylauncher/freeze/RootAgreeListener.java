/*
 * Click handler for agreeing to root use that starts an su process, marks the first freeze as
 * done, passes an event name to e.a and closes the help screen.
 */
package hello.mylauncher.freeze;

import android.view.View;

import hello.mylauncher.util.PreferenceUtils;

import java.io.IOException;

class RootAgreeListener implements View.OnClickListener {

    final FreezeHelpActivity activity;

    RootAgreeListener(FreezeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // triggers the root permission prompt
        try {
            Runtime.getRuntime().exec("su");
        } catch (IOException e) {
            // A failure to start su is only printed, and the flag is still cleared, so the guide
            // is not shown again.
            e.printStackTrace();
        }
        PreferenceUtils.putBoolean2(activity.getBaseContext(), "is_first_freeze", false);
        com.baidu.mobstat.e.a(activity.getBaseContext(), "freeze_root_agree", "eventLabel", 1);
        activity.finish();
    }
}
