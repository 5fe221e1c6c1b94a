/*
 * Click handler that calls exitNotepad on the main fragment it was built with.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

class NotepadMainMoreListener implements View.OnClickListener {
	final NotepadMainFragment f;

	NotepadMainMoreListener(NotepadMainFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.exitNotepad();
	}
}
