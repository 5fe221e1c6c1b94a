/*
 * Opens the delete confirmation when a row is clicked, reading the holder's item at click time, so
 * a recycled row targets the item it was last bound to.
 */
package hello.mylauncher.down;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DownListAdapter adapter;
    final DownListAdapter.ViewHolder holder;

    DeleteClickListener(DownListAdapter adapter, DownListAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
    }

    @Override
    public void onClick(View v) {
            adapter.showDeleteDialog(holder.item);
    }
}
