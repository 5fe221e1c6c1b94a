/*
 * Dismiss callback for a DownActivity dialog; closing the dialog triggers no action.
 */
package hello.mylauncher.down;

import android.content.DialogInterface;

class DownDismissListener implements DialogInterface.OnDismissListener {
	final DownActivity activity;

	DownDismissListener(DownActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
