/*
 * Returns from the gesture response screen through the activity's goBack when the view with id
 * btn_left is clicked. Views with other ids are ignored.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回键监听器
 */
class GesturesResponseBackListener implements View.OnClickListener {

	final GesturesResponseActivity activity;

	GesturesResponseBackListener(GesturesResponseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回按钮
			activity.goBack();
			break;
		}
	}
}
