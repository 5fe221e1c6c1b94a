/*
 * Removes the clicked history record from the adapter's list and redraws at once. It then sets the
 * record's delete flag to 1 and writes it through the adapter's store instead of deleting the row.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;

import hello.mylauncher.model.SearchHistoryItem;

class HistoryDeleteListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final int position;

    HistoryDeleteListener(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        SearchHistoryItem item = this.adapter.records.get(this.position);
        this.adapter.records.remove(item);
        this.adapter.notifyDataSetChanged();
        item.setDeleteFlag(1);
        this.adapter.store.update(item);
    }
}
