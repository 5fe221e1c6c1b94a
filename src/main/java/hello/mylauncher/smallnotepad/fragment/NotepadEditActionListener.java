/*
 * Click handler that hands the click to saveAndClose on the edit fragment it was built with, and
 * keeps no state of its own.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置编辑视图操作选择按钮点击事件：保存笔记信息并退出创建页
 */
class NotepadEditActionListener implements View.OnClickListener {
	final NotepadEditFragment f;

	NotepadEditActionListener(NotepadEditFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.saveAndClose();
	}
}
