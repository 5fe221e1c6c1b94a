/*
 * Treats a back-key press on the dialog as a cancel: it clears the dismiss listener, closes the
 * dialog and reports onCancel.
 */
package hello.mylauncher.down;

import android.content.DialogInterface;
import android.view.KeyEvent;

 class DialogBackKeyListener implements DialogInterface.OnKeyListener {
     final DownloadManager4 owner;
     final DownloadManager4.ResultCallback callback ;

    DialogBackKeyListener(DownloadManager4 downloadManager2, DownloadManager4.ResultCallback callback2) {
        owner=downloadManager2;
        callback=callback2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((android.app.Dialog) dialog).setOnDismissListener(null);
            dialog.dismiss();
            callback.onCancel();
        }
        // Returns false even for back, so the dialog's own key handling still runs.
        return false;
    }
}
