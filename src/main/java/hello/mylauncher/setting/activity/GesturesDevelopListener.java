/*
 * Placeholder handler for gesture rows that are still in development. Every click shows a toast
 * with the development string resource.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;

/**
 * 开发中模块的监听器
 */
class GesturesDevelopListener implements View.OnClickListener {
	final GesturesSettingActivity activity;

	GesturesDevelopListener(GesturesSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((Integer) v.getTag()).intValue();
		activity.toast(activity.getString(R.string.development)); // 显示正在开发中字段
	}
}
