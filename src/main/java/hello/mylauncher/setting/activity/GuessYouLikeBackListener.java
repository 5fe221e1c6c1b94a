/*
 * Handles the back button of the guess-you-like settings screen. A click on the view with id
 * btn_left calls backToLauncherSettings, and other ids are ignored.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回键监听器
 */
class GuessYouLikeBackListener implements View.OnClickListener {
	final GuessYouLikeSettingActivity activity;

	GuessYouLikeBackListener(GuessYouLikeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			activity.backToLauncherSettings(); // 返回Launcher设置
			break;
		}
	}
}
