/*
 * Opens the response settings for a gesture row. The clicked view's Integer tag indexes the
 * parallel names and values arrays, so both arrays must be longer than the largest tag in use.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

/**
 * 菜单项监听器
 */
class GesturesItemListener implements View.OnClickListener {
	final GesturesSettingActivity activity;
	final String[] names;
	final String[] values;

	GesturesItemListener(GesturesSettingActivity activity, String[] names,
			String[] values) {
		this.activity = activity;
		this.names = names;
		this.values = values;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		activity.openResponseSettings(names[index], values[index]); // 跳转到对应的响应手势设置页面

	}
}
