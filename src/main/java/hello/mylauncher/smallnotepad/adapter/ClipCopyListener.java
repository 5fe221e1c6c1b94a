/*
 * Copies one clip entry's content to the system clipboard when the dialog's copy button is tapped,
 * then closes that dialog, leaving the entry in the list.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import hello.mylauncher.model.ClipItem;

/**
* 复制事件监听
*/
class ClipCopyListener implements View.OnClickListener {
    final ClipAdapter adapter;
    final ClipItem item;
    final AlertDialog dialog;

    ClipCopyListener(ClipAdapter adapter, ClipItem item,AlertDialog dialog) {
        this.adapter = adapter;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clipboard service is reached through the adapter's context, which must be non-null.
        ClipboardManager cmb = (ClipboardManager)adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(this.item.getContent());
        dialog.dismiss();
    }
}
