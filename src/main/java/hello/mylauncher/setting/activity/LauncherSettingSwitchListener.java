/*
 * Handles the clickable items of the launcher settings list by their Integer tag. Item 0 moves to
 * the guess-you-like settings and finishes this screen. Items 1 and 2 flip the auto_system and
 * auto_wallpaper flags, both defaulting to true. They also update the row's description text and
 * icon, looked up in contentLayout by the tags "tv_describe" and "iv_operation" plus the item
 * number. Item 3 brings up MainActivity and asks an existing instance to apply the launcher
 * settings.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 开关监听器
 */
class LauncherSettingSwitchListener implements View.OnClickListener {
	final LauncherSettingActivity activity;

	LauncherSettingSwitchListener(LauncherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent localIntent;
		int index = (Integer) v.getTag();
		switch (index) {
		case 0: // 设置猜你喜欢
			activity.startActivityAndFinish(GuessYouLikeSettingActivity.class);
			break;
		case 1: { // auto_system 开关
			TextView textView = ((TextView) activity.contentLayout
					.findViewWithTag("tv_describe" + index));
			ImageView imageView = ((ImageView) activity.contentLayout
					.findViewWithTag("iv_operation" + index));
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "auto_system", true);
			// The text and icon describe the new state: an old value of true is stored as false,
			// so 关闭 and the closed image are shown.
			if (state_old) { // 开
				textView.setText("关闭");
				imageView.setImageResource(R.drawable.setting_close);
			} else { // 关
				textView.setText("开启");
				imageView.setImageResource(R.drawable.setting_open);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"auto_system", state_old == false);
		}
			break;
		case 2: { // auto_wallpaper 开关
			TextView textView = ((TextView) activity.contentLayout
					.findViewWithTag("tv_describe" + index));
			ImageView imageView = ((ImageView) activity.contentLayout
					.findViewWithTag("iv_operation" + index));
			boolean state_old = PreferenceUtils.getBoolean(
					activity.getApplicationContext(), "auto_wallpaper", true);
			// Same pattern as item 1: an old true shows 关闭 and the closed image, then false is
			// stored.
			if (state_old) { // 开
				textView.setText("关闭");
				imageView.setImageResource(R.drawable.setting_close);
			} else { // 关
				textView.setText("开启");
				imageView.setImageResource(R.drawable.setting_open);
			}
			PreferenceUtils.putBoolean2(activity.getApplicationContext(),
					"auto_wallpaper", state_old == false);
		}
			break;
		case 3: // 回到主界面
			localIntent = new Intent(activity, MainActivity.class);
			activity.startActivity(localIntent);

			// Without a live instance, MainActivity is still started, but applyLauncherSetting is
			// skipped.
			if (MainActivity.instance != null) {
				MainActivity.instance.applyLauncherSetting();
			}
			break;
		}
	}
}
