/*
 * Returns from the gesture settings screen through goBack when the view with id btn_left is
 * clicked. Clicks on views with any other id are ignored.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回键监听器
 */
class GesturesSettingBackListener implements View.OnClickListener {
	final GesturesSettingActivity activity;

	GesturesSettingBackListener(GesturesSettingActivity activity) {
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
