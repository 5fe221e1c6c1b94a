/*
 * Click handler on the freeze help screen that asks the launcher, by a broadcast, to add a
 * shortcut to the one-key freeze activity. It then clears the one-key creation flag, passes an
 * event name to e.a, shows a confirmation toast and closes the screen.
 */
package hello.mylauncher.freeze;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

class AddShortcutListener implements View.OnClickListener {

    final FreezeHelpActivity activity;

    AddShortcutListener(FreezeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("mylauncher_add_shortcut");
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("className", "hello.mylauncher.freeze.FreezeOneKeyActivity");
        activity.sendBroadcast(intent);
        // The flag is written right after the broadcast is sent, without waiting for any receiver
        // to handle it.
        PreferenceUtils.putBoolean2(activity.getBaseContext(), "is_first_create_one_key_freeze", false);
        com.baidu.mobstat.e.a(activity.getBaseContext(), "freeze_add_one_key_freeze", "eventLabel", 1);
        activity.toast(R.string.freeze_msg_32);
        activity.finish();
    }
}
