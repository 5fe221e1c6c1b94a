/*
 * Handles a tile long press by asking the adapter to open that tile's settings page, printing any
 * exception.
 */
package hello.mylauncher.notification;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ControlPanelAdapter adapter;
    final int position;

    ItemLongClickListener(ControlPanelAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            adapter.openItemSettings(position);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Returning true consumes the long press even when no page opened, so no ordinary click
        // follows it.
        return true;
    }
}
