/*
 * Opens the detail dialog for the row's bound position when its text is tapped, reaching the
 * adapter through the row's holder.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.View;

/**
* 点击条目查看事件监听
*/
class ClipItemClickListener implements View.OnClickListener {
    final ClipAdapter.ClipViewHolder holder;
    final int position;

    ClipItemClickListener(ClipAdapter.ClipViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.showClipDetail(position);
    }
}
