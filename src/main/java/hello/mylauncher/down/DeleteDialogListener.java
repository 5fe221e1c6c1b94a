/*
 * Handles both buttons of the delete confirmation dialog built by
 * DownListAdapter.showDeleteDialog: cancel only closes it, while confirm runs the adapter's
 * per-mode delete logic before closing.
 */
package hello.mylauncher.down;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import hello.mylauncher.model.DownloadInfo;

class DeleteDialogListener implements View.OnClickListener {
    final DownListAdapter adapter;
    final TextView cancleBtn;
    final Dialog dialog;
    final TextView okBtn;
    final DownloadInfo info;

    DeleteDialogListener(DownListAdapter adapter, TextView cancleBtn, Dialog dialog, TextView okBtn, DownloadInfo info) {
            this.adapter = adapter;
            this.cancleBtn = cancleBtn;
            this.dialog = dialog;
            this.okBtn = okBtn;
            this.info = info;
    }

    @Override
    public void onClick(View v) {
            // Views are compared by identity, so a click from any other view does nothing and the
            // dialog stays open.
            if(v == cancleBtn) {
                    dialog.dismiss();
            } else if(v == okBtn) {
                    adapter.handleItemAction(info);
                    dialog.dismiss();
            }
    }
}
