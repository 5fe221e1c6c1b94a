/*
 * Handles title bar clicks on the app manager screen. Only a view with id btn_left reacts, by
 * calling the activity's goBack. Any other id falls through the switch and does nothing.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回键监听器
 */
class AppManagerBackListener implements View.OnClickListener {
	final AppManagerSettingActivity activity;

	AppManagerBackListener(AppManagerSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回键
			activity.goBack();
			break;
		}
	}
}
