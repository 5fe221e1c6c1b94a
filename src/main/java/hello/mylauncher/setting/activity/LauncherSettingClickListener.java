/*
 * Opens the home app chooser through the activity's openHomeChooser on every click, whatever view
 * was clicked.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

/**
 * 点击监听器
 */
class LauncherSettingClickListener implements View.OnClickListener {
	final LauncherSettingActivity activity;

	LauncherSettingClickListener(LauncherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openHomeChooser();
	}
}
