/*
 * Click handler that flips the stored clipboard switch in preferences and updates the clip
 * fragment's toggle icon to match.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 剪贴板开关设置监听器
 */
class NotepadClipToggleListener implements View.OnClickListener {
	final NotepadClipFragment f;

	NotepadClipToggleListener(NotepadClipFragment f) {
		this.f = f;
	}
	@Override
	public void onClick(View v) {
		boolean isOpen = PreferenceUtils.getBoolean(f.context, "notepad_clip_is_open", true);
		PreferenceUtils.putBoolean2(f.context, "notepad_clip_is_open", !isOpen);
		// The value is read again so the icon shows what was saved; with nothing stored yet, the
		// default true makes the first click save false and show the unselected icon.
		isOpen = PreferenceUtils.getBoolean(f.context, "notepad_clip_is_open", true);
		if (isOpen) {
			f.clipToggle.setImageResource(R.drawable.choice_selected);
		} else {
			f.clipToggle.setImageResource(R.drawable.choice_unselected);
		}
	}
}
