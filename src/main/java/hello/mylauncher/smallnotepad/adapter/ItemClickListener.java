/*
 * Click handler that asks the adapter to open the note found at the stored position in its current
 * item list.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final NotepadAdapter.NotepadItemHolder holder;
    final int position;

    ItemClickListener(NotepadAdapter.NotepadItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View view) {
        this.holder.adapter.openNote(this.holder.adapter.items.get(this.position));
    }
}
