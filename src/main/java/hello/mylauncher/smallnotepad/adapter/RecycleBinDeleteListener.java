/*
 * Removes one record from the recycle bin for good when the dialog's delete button is tapped, by
 * calling the adapter's deleteItem and then closing the dialog.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.app.AlertDialog;
import android.view.View;

import hello.mylauncher.model.NotepadDelete;

/**
* 点击删除事件监听
*/
class RecycleBinDeleteListener implements View.OnClickListener {
    final RecycleBinAdapter adapter;
    final NotepadDelete item;
    final AlertDialog dialog;

    RecycleBinDeleteListener(RecycleBinAdapter adapter, NotepadDelete item,
                             AlertDialog alertDialog) {
        this.adapter = adapter;
        this.item = item;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteItem(this.item);
        dialog.dismiss();
    }
}
