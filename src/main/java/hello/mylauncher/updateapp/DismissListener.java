/*
 * Resets the adapter's dialogShowing flag whenever the menu dialog closes, so showMenuDialog can
 * open a new dialog afterwards.
 */
package hello.mylauncher.updateapp;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final UpdateAppAdapter adapter;

    DismissListener(UpdateAppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.dialogShowing = false;
    }

}
