/*
 * Leaves launcher settings by calling goToSettingMain on the activity when the view with id
 * btn_left is clicked. Clicks on any other view id fall through and do nothing.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回键监听器
 */
class LauncherSettingBackListener implements View.OnClickListener {
	final LauncherSettingActivity activity;

	LauncherSettingBackListener(LauncherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 点击左上角返回键
			activity.goToSettingMain(); // 退出Launcher设置
			break;
		}
	}
}
