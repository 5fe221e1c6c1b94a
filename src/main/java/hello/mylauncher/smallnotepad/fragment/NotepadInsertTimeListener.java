/*
 * Dialog click handler that appends the chosen snippet to the note being edited, records the
 * snippet in the clipboard history store stamped with the current time, and closes the dialog. If
 * a record with the same text already exists, it is updated rather than duplicated.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.AlertDialog;
import android.view.View;

import hello.mylauncher.db.dao.SearchHistoryDao;
import hello.mylauncher.model.ClipItem;

/**
 * 在笔记内容末尾追加选中的文本，并保存或更新其记录
 */
class NotepadInsertTimeListener implements View.OnClickListener {
	final NotepadEditFragment editFragment;

	final String snippet;

	final AlertDialog dialog;

	NotepadInsertTimeListener(NotepadEditFragment editFragment, String snippet, AlertDialog dialog) {
		this.editFragment = editFragment;
		this.snippet = snippet;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A newline always separates the old and new text, so an empty note becomes a newline
		// followed by the snippet.
		editFragment.contentEditor.setText(editFragment.contentEditor.getText().toString() + "\n"
				+ snippet);
		// The current epoch milliseconds, as a string, serve both as the new record's id and as
		// the refreshed time of an existing record.
		long l = System.currentTimeMillis();
		String id = String.valueOf(l);
		ClipItem clip = new ClipItem(id,snippet);
		SearchHistoryDao clipboardHelper = editFragment.activity.getClipboardHelper();
		ClipItem item = clipboardHelper.findByPackage(snippet);
		if(item==null){
			clipboardHelper.insert(new ClipItem[]{clip});
		}else{
			item.setTime(id);
			clipboardHelper.update(item);
		}
		dialog.dismiss();
	}
}
