/*
 * Click handler that gets the system clipboard service through the clip fragment's context and
 * checks whether the clipboard currently holds text.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

class NotepadClipboardCheckListener implements View.OnClickListener {
	final NotepadClipFragment f;

	NotepadClipboardCheckListener(NotepadClipFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) f.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.getText() != null) {

		}
	}
}
