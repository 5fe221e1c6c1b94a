/*
 * Flips the message_hint setting, which defaults to true, on each click and shows the result on
 * the activity's messageHintIcon. An old false stores true and shows the open image; an old true
 * stores false and shows the closed one.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 开关监听器
 */
class OtherSettingSwitchListener implements View.OnClickListener {
	final OtherSettingActivity activity;

	OtherSettingSwitchListener(OtherSettingActivity activity) {
		this.activity = activity;
	}

	/** 设置消息提醒 */
	@Override
	public void onClick(View v) {
		boolean state_old = PreferenceUtils.getBoolean(
				activity.getApplicationContext(), "message_hint", true);
		if (state_old == false) { // 开
			activity.messageHintIcon.setImageResource(R.drawable.setting_open);
		} else { // 关
			activity.messageHintIcon.setImageResource(R.drawable.setting_close);
		}
		PreferenceUtils.putBoolean2(activity.getApplicationContext(),
				"message_hint", state_old == false);
	}
}
