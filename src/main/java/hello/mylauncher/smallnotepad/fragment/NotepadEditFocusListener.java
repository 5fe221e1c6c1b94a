/*
 * Focus handler that clears the content editor's hint when the editor gains focus; losing focus
 * does not restore the hint.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置笔记内容编辑框获取焦点事件：隐藏提示
 */
class NotepadEditFocusListener implements View.OnFocusChangeListener {
	final NotepadEditFragment f;

	NotepadEditFocusListener(NotepadEditFragment f) {
		this.f = f;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			f.contentEditor.setHint("");
		}
	}
}
