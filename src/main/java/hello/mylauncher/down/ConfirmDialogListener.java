/*
 * Click handler shared by the cancel and OK buttons of a DownActivity confirmation dialog; it
 * tells the buttons apart by comparing the clicked view by identity.
 */
package hello.mylauncher.down;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class ConfirmDialogListener implements View.OnClickListener {
    final DownActivity activity;
    final TextView cancel;
    final Dialog dialog;
    final TextView ok;

    ConfirmDialogListener(DownActivity activity, TextView cancel, Dialog dialog, TextView ok) {
        this.activity = activity;
        this.cancel = cancel;
        this.dialog = dialog;
        this.ok = ok;
    }

    @Override
    public void onClick(View view) {
        if (view == cancel) {
            dialog.dismiss();
        } else
        if (view == ok) {
            // OK first empties the list and refreshes the header on the calling thread, then hands
            // file removal to a new background thread running ResetTask.
            dialog.dismiss();
            activity.downloadStore.count();
            if (activity.adapter != null) {
                activity.adapter.clear();
                activity.updateHeader();
            }
            (new Thread(new ResetTask(this))).start();
        }
    }
}
