/*
 * Shows the age seek bar's current progress in the activity's age label with the suffix 岁, so
 * progress 25 displays "25岁". fromUser is ignored, so changes set from code update the label too.
 * Touch start and stop do nothing.
 */
package hello.mylauncher.setting.activity;

import android.widget.SeekBar;

/**
 * 年龄拖动条监听器
 */
class AgeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final GuessYouLikeSettingActivity activity;

	AgeSeekBarListener(GuessYouLikeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.ageText.setText(String.valueOf(progress) + "岁"); // 更新年龄数
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
