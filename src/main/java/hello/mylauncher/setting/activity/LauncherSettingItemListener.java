/*
 * Handles clicks on the launcher settings rows and on their switch icons. The row number comes
 * from the view's tag. Rows 0 to 2 flip a stored boolean and swap the icon tagged "iv" plus the
 * row number, and rows 0 and 1 also start or stop a background service to match. Rows 3 to 6 move
 * to other settings screens. Rows 3 and 6 finish this activity through startActivityAndFinish,
 * while rows 4 and 5 keep it on the back stack and pass an extra naming where the next screen was
 * opened from.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.appiconmanager.activity.AppIconBrowseActivity;
import hello.mylauncher.modelgestures.service.WindowTouchEventService;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 项的点击监听器
 */
class LauncherSettingItemListener implements View.OnClickListener {
	final LauncherSettingActivity activity;

	LauncherSettingItemListener(LauncherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent localIntent;
		// 行的 tag 为行号；开关图标的 tag 为 "iv" 加行号，例如 "iv0"，点它与点行相同
		int index = v.getTag() instanceof Integer ? (Integer) v.getTag() : Integer.parseInt(((String) v.getTag()).substring(2));
		if (index == 0) { // 点击快速操作
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "quick", false);
			ImageView imageView = ((ImageView) activity.contentLayout
					.findViewWithTag("iv" + index));
			if (state_old) { // 开
				imageView.setImageResource(R.drawable.setting_close);
			} else { // 关
				imageView.setImageResource(R.drawable.setting_open);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"quick", !state_old);

			// When MainActivity.instance is null, the setting still flips, but no service is
			// started or stopped.
			if (state_old) { // 关闭核心服务
				if (MainActivity.instance != null) {
					MainActivity.instance.stopCoreService();
				}
			} else { // 开启核心服务
				if (MainActivity.instance != null) {
					MainActivity.instance.startCoreService();
				}
			}
		} else if (index == 1) { // 点击手势应答
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "mg", false);
			ImageView imageView = ((ImageView) activity.contentLayout
					.findViewWithTag("iv" + index));
			if (state_old) { // 开
				imageView.setImageResource(R.drawable.setting_close);
				// Unlike row 0, this row starts and stops WindowTouchEventService directly through
				// this activity, so it does not depend on MainActivity.instance.
				Intent intent = new Intent(activity,
						WindowTouchEventService.class);
				activity.stopService(intent);
			} else { // 关
				imageView.setImageResource(R.drawable.setting_open);
				Intent intent = new Intent(activity,
						WindowTouchEventService.class);
				activity.startService(intent);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(), "mg",
					state_old == false);
		} else if (index == 2) { // 点击 like 开关
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "like", true);
			ImageView imageView = ((ImageView) activity.contentLayout
					.findViewWithTag("iv" + index));
			if (state_old) { // 开
				imageView.setImageResource(R.drawable.setting_close);
			} else { // 关
				imageView.setImageResource(R.drawable.setting_open);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"like", state_old == false);
		} else if (index == 3) { // 点击手势响应
			activity.startActivityAndFinish(GesturesSettingActivity.class);
		} else if (index == 4) { // 点击应用图标
			localIntent = new Intent(activity.getBaseContext(),
					AppIconBrowseActivity.class);

			// 标记以下代码是从 LauncherSetting 页面过来的
			localIntent.putExtra("come_on_Launcher", true);
			activity.startActivity(localIntent);
			activity.applyEnterTransition();
		} else if (index == 5) { // 点击应用管理
			localIntent = new Intent(activity.getBaseContext(),
					AppManagerSettingActivity.class);
			localIntent.putExtra("come_from", "Launcher_Setting"); // 应用管理由Launcher
																	// Setting跳转过来
			activity.startActivity(localIntent);
			activity.applyEnterTransition();
		} else if (index == 6) { // 点击其它设置
			activity.startActivityAndFinish(OtherSettingActivity.class);
		}
	}
}
