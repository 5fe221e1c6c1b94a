/*
 * Deletes one clip entry when the dialog's delete button is tapped: the stored record is removed
 * by id through the host activity's clipboard helper, the dialog closes, and the entry leaves the
 * adapter's list.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.app.AlertDialog;
import android.view.View;

import hello.mylauncher.model.ClipItem;

/**
* 删除事件监听
*/
class ClipDeleteListener implements View.OnClickListener {
    final ClipAdapter adapter;
    final ClipItem item;
    final AlertDialog dialog;

    ClipDeleteListener(ClipAdapter adapter, ClipItem item,AlertDialog dialog) {
        this.adapter = adapter;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        adapter.hostActivity.getClipboardHelper().deleteById(this.item.getId());
        dialog.dismiss();

        // Removal is by object; the entry is the same instance read from items, so it matches.
        adapter.items.remove(this.item);
        adapter.notifyDataSetChanged();
    }
}
