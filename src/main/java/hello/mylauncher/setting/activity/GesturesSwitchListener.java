/*
 * Flips the stored start_mg flag, which defaults to true, and shows the new state on the ImageView
 * given at construction rather than on one looked up by tag. Only the turn-off path also makes the
 * extra call carrying the event name setting_gestures_close.
 */
package hello.mylauncher.setting.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 开关键监听器
 */
class GesturesSwitchListener implements View.OnClickListener {
	final ImageView imageView;
	final GesturesSettingActivity activity;

	GesturesSwitchListener(GesturesSettingActivity activity,
			ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		Context appContext = activity.getApplicationContext();
		boolean state_old = PreferenceUtils
				.getBoolean(appContext, "start_mg", true);

		if (state_old == false) { // 开
			imageView.setImageResource(R.drawable.setting_open);
		} else { // 关
			imageView.setImageResource(R.drawable.setting_close);
			com.baidu.mobstat.e.a(activity.getBaseContext(),
					"setting_gestures_close", "eventLabel");
		}
		// state_old == false is the inverted old value, so the stored flag matches the icon just
		// set: an old false stores true next to the open image.
		PreferenceUtils.putBoolean2(activity.getApplicationContext(),
				"start_mg", state_old == false);
	}
}
