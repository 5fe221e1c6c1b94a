/*
 * Runnable that calls blur on the given SettingMainActivity for the stored view, passing null as
 * the second argument.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

class BlurRunnable implements Runnable {
    final SettingMainActivity activity;
    final View view;

    BlurRunnable(SettingMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.activity.blur(this.view, null);
    }
}
