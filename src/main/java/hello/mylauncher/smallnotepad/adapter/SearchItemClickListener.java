/*
 * Opens the note at the row's position when a search result is tapped, looking it up in the
 * adapter's list at click time rather than at bind time.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.View;

/**
* 搜索页面条目点击事件监听
*/
class SearchItemClickListener implements View.OnClickListener {
    final SearchAdapter.SearchViewHolder holder;
    final int position;

    SearchItemClickListener(SearchAdapter.SearchViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.openNote(holder.adapter.items.get(position));
    }
}
