/*
 * Clears the adapter's dialogShowing flag whenever the delete dialog closes, so another dialog can
 * be opened.
 */
package hello.mylauncher.down;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DownListAdapter adapter;

    DialogDismissListener(DownListAdapter adapter) {
            this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
            adapter.dialogShowing = false;
    }
}
