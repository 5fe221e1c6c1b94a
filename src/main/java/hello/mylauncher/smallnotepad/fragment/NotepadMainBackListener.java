/*
 * Click handler that calls syncNotes on the main fragment it was built with.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

class NotepadMainBackListener implements View.OnClickListener {
	final NotepadMainFragment f;

	NotepadMainBackListener(NotepadMainFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.syncNotes();
	}
}
