/*
 * Click handler for a row's delete button that archives the note only while the row's content is
 * slid left. It then lays the row back out as closed.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final NotepadAdapter.NotepadItemHolder holder;
    final int position;
    final NotepadAdapter.NotepadItemHolder rowHolder;

    DeleteClickListener(NotepadAdapter.NotepadItemHolder holder,
                        int position, NotepadAdapter.NotepadItemHolder rowHolder) {
        this.holder = holder;
        this.position = position;
        this.rowHolder = rowHolder;
    }

    public void onClick(View view) {
        if(this.holder.contentLayout.getLeft() < 0) {
            this.holder.adapter.archiveItem(position);
            // The shared swipe state is forced to 0 only for this reset layout, then restored so
            // other rows still see the previous value.
            int savedState = this.holder.adapter.swipeState;
            this.holder.adapter.swipeState = 0;
            this.holder.adapter.updateSwipeState(rowHolder, this.position);
            this.holder.adapter.swipeState = savedState;
            }

    }
}
