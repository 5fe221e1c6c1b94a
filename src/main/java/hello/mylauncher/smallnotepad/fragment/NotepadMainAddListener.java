/*
 * Click handler that starts a new note by calling openNote with null on the main fragment.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置添加按钮点击事件：新建笔记
 */
class NotepadMainAddListener implements View.OnClickListener {
	final NotepadMainFragment f;

	NotepadMainAddListener(NotepadMainFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.openNote(null);
	}
}
