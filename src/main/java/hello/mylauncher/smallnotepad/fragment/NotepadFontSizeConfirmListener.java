/*
 * Click handler that passes the fragment's current fontSize, which NotepadFontSizeSeekBarListener
 * updates while the bar moves, to onFontSizeChanged.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 获取字体大小后，设置确定按钮执行事件
 */
class NotepadFontSizeConfirmListener implements View.OnClickListener {
	final NotepadFontSizeFragment f;

	NotepadFontSizeConfirmListener(NotepadFontSizeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// 获取字体大小后，回调方法，更该笔记字体
		f.onFontSizeChanged(f.fontSize);
	}
}
