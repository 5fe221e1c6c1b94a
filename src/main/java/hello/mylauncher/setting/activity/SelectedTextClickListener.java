/*
 * Toggles the selected state of the clicked view. That view must be a SelectedTextView, or the
 * cast throws ClassCastException.
 */
package hello.mylauncher.setting.activity;

import android.view.View;

import hello.mylauncher.util.view.SelectedTextView;

/**
 * 文本选项监听器
 */
class SelectedTextClickListener implements View.OnClickListener {
	final GuessYouLikeSettingActivity activity;

	SelectedTextClickListener(GuessYouLikeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((SelectedTextView) v).toggleSelected();
	}
}
