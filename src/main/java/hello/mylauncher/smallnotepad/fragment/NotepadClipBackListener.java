/*
 * Click handler that closes the notepad by calling closeNotepad on the clip fragment it was built
 * with.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置返回按钮监听器
 */
class NotepadClipBackListener implements View.OnClickListener {
	final NotepadClipFragment f;

	NotepadClipBackListener(NotepadClipFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.closeNotepad();
	}
}
