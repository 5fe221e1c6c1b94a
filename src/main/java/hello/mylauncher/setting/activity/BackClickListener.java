/*
 * Click handler for OtherSettingActivity: a click on the view with id btn_left calls
 * backToLauncherSettings, and clicks from any other view id are ignored.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

class BackClickListener implements View.OnClickListener {
    final OtherSettingActivity activity;

    BackClickListener(OtherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch(viewId) {
            case R.id.btn_left: {
                this.activity.backToLauncherSettings();
                break;
            }
        }
    }
}
