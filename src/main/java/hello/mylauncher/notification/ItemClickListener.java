/*
 * Handles a tile click by handing an ItemClickTask to TaskExecutor, so toggleItem does not run
 * inside the click callback itself.
 */
package hello.mylauncher.notification;

import android.view.View;

import hello.mylauncher.util.TaskExecutor;

class ItemClickListener implements View.OnClickListener {
    final ControlPanelAdapter adapter;
    final int position;

    ItemClickListener(ControlPanelAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.getInstance().execute(new ItemClickTask(this));
    }
}
