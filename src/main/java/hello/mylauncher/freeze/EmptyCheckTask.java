/*
 * Runnable, posted 500 ms after an item leaves the freeze list, that shows the empty view when no
 * items remain and then refreshes the adapter.
 */
package hello.mylauncher.freeze;

import android.view.View;

import java.util.List;

class EmptyCheckTask implements Runnable {

    final FreezeListItemClickListener parent;
    final List items;

    EmptyCheckTask(FreezeListItemClickListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        // It only ever makes the empty view visible and never hides it.
        if (this.items.size() <= 0) {
            parent.activity.emptyView.setVisibility(View.VISIBLE);
        }
        parent.activity.adapter.notifyDataSetChanged();
    }
}
