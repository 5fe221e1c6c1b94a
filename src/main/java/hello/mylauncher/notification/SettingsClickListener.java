/*
 * Opens the launcher settings screen when the settings control is clicked.
 */
package hello.mylauncher.notification;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.setting.activity.LauncherSettingActivity;

class SettingsClickListener implements View.OnClickListener {
    final ControlPanelActivity activity;

    SettingsClickListener(ControlPanelActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View v) {
        // The intent is started from the activity itself, so no new-task flag is needed even
        // though the application context builds it.
        activity.startActivity(new Intent(activity.getApplicationContext(), LauncherSettingActivity.class));
    }
}
