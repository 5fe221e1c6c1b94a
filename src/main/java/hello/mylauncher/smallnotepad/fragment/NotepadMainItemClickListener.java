/*
 * Item click handler that opens the tapped note by using the row position as an index into the
 * main fragment's notes list, so that list must keep the same order as the rows shown.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;
import android.widget.AdapterView;

import hello.mylauncher.model.NotepadItem;

/**
 * 设置笔记项被点击事件：进入笔记编辑页面
 */
class NotepadMainItemClickListener implements AdapterView.OnItemClickListener {
	final NotepadMainFragment f;

	NotepadMainItemClickListener(NotepadMainFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		f.openNote((NotepadItem) f.notes.get(position));
	}
}
