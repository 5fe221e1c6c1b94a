/*
 * Click handler that calls showColorPicker on the edit fragment it was built with.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

class NotepadEditBackListener implements View.OnClickListener {
	final NotepadEditFragment f;

	NotepadEditBackListener(NotepadEditFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.showColorPicker();
	}
}
