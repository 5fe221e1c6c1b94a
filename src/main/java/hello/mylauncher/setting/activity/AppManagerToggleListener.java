/*
 * Toggles the app manager's on/off settings and opens the freeze screen, choosing the row by the
 * Integer tag of the clicked view. For rows 0 to 2 it reads the stored boolean, flips it and
 * writes it back through PreferenceUtils. It also swaps that row's icon, found in contentLayout by
 * the tag "iv_operation" plus the row number, so the icon matches the new value. Row 3 starts
 * FreezeRunningActivity instead, and any other number is ignored.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import hello.mylauncher.R;
import hello.mylauncher.freeze.FreezeRunningActivity;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 功能键切换监听器
 */
class AppManagerToggleListener implements View.OnClickListener {
	final AppManagerSettingActivity activity;

	AppManagerToggleListener(AppManagerSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a non-null Integer, or the cast or the unboxing fails.
		int index = (Integer) v.getTag();
		switch (index) {
		case 0: // 设置 断网
		{
			ImageView iv_operation = (ImageView) activity.contentLayout
					.findViewWithTag("iv_operation" + index);
			// Stored defaults differ: this key starts as false, while the wifi and root keys below
			// start as true. So the first click here turns network-down on, but the first click on
			// those rows turns them off.
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "setting_network_down",
					false);

			// The icon shows the new state: an old value of false is stored as true below, so the
			// open image is set.
			if (state_old == false) {
				iv_operation.setImageResource(R.drawable.setting_open);
			} else {
				iv_operation.setImageResource(R.drawable.setting_close);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"setting_network_down", !state_old);
		}
			break;
		case 1: // 设置 wifi 自动连接
		{
			ImageView iv_operation = (ImageView) activity.contentLayout
					.findViewWithTag("iv_operation" + index);
			// With a default of true, a first click on this row shows the closed image and stores
			// false.
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(),
					"setting_wifi_auto_down", true);

			if (state_old == false) {
				iv_operation.setImageResource(R.drawable.setting_open);
			} else {
				iv_operation.setImageResource(R.drawable.setting_close);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"setting_wifi_auto_down", !state_old);
		}
			break;
		case 2: // root 权限
		{
			ImageView iv_operation = (ImageView) activity.contentLayout
					.findViewWithTag("iv_operation" + index);
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(),
					"setting_get_root_authority", true);

			if (state_old == false) {
				iv_operation.setImageResource(R.drawable.setting_open);
			} else {
				iv_operation.setImageResource(R.drawable.setting_close);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"setting_get_root_authority", !state_old);
		}
			break;
		case 3: // 冻结运行中的程序
		{
			Intent intent = new Intent(activity, FreezeRunningActivity.class);
			activity.startActivity(intent);
		}
			break;
		}
	}

}
