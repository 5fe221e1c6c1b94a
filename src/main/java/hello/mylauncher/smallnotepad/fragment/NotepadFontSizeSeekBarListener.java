/*
 * Seek bar handler that turns bar progress into a font size and applies it to the preview text as
 * the bar moves; the start and stop of a drag are ignored.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.widget.SeekBar;

/**
 * 设置拖拽进度条监听器
 */
class NotepadFontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final NotepadFontSizeFragment f;

	NotepadFontSizeSeekBarListener(NotepadFontSizeFragment f) {
		this.f = f;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Sizes start at 10, so progress 0 gives 10 and progress 20 gives 30, which setTextSize
		// applies in scaled pixels; fromUser is not checked, so changes made in code also apply.
		f.fontSize = progress + 10;
		f.previewText.setTextSize(f.fontSize);
	}
}
