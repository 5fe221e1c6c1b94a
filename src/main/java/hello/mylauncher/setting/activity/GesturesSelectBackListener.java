/*
 * Leaves the custom app picker when the btn_left view is clicked. It calls finishWithResult with
 * null, so no app is handed back. Other view ids do nothing.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 返回按钮监听器
 */
class GesturesSelectBackListener implements View.OnClickListener {

	final GesturesSelectCustomAppActivity activity;

	GesturesSelectBackListener(GesturesSelectCustomAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回按钮
			activity.finishWithResult(null); // 结束Activity并返回
			break;
		}
	}
}
