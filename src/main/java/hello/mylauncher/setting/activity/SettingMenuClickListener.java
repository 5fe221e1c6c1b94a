/*
 * Click handler for the settings menu. The about entry opens AboutWeActivity through the
 * activity's start-and-finish helper, and the new-version entry opens the update screen.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.aboutwe.AboutWeActivity;
import hello.mylauncher.updateapp.UpdateLauncherActivity;

class SettingMenuClickListener implements View.OnClickListener {
    final SettingMainActivity activity;

    SettingMenuClickListener(SettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch(viewId) {
            case R.id.tv_setting_about:
                activity.startActivityAndFinish(AboutWeActivity.class);
                break;
   
            case R.id.tv_setting_new_version: {
                // Only acts when update info is present; otherwise the click does nothing. The
                // info reaches UpdateLauncherActivity under the extra key "bean".
                if(activity.updateInfo != null) {
                    Intent intent = new Intent(activity, UpdateLauncherActivity.class);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.putExtra("bean", activity.updateInfo);
                    intent.addFlags(0x10000000);
                    activity.startActivity(intent);
                }

                break;
            }
        }
    }
}
