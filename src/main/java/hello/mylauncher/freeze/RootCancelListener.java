/*
 * Click handler for declining root use that passes an event name to e.a and closes the help
 * screen. It leaves the first-freeze flag set, so the guide appears again on the next freeze.
 */
package hello.mylauncher.freeze;

import android.view.View;

class RootCancelListener implements View.OnClickListener {

    final FreezeHelpActivity activity;

    RootCancelListener(FreezeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.baidu.mobstat.e.a(activity.getBaseContext(), "freeze_root_cancel", "eventLabel", 1);
        activity.finish();
    }
}
