/*
 * Runs 600 ms after RemoveItemTask removed an entry. It switches between the empty view and the
 * freeze button depending on whether the list still has entries, then refreshes the adapter from
 * the removed index and sets it on the recycler view again.
 */
package hello.mylauncher.freeze;

import android.view.View;

import hello.mylauncher.R;

class RefreshListTask implements Runnable {
  final RemoveItemTask task;

  RefreshListTask(RemoveItemTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // Does nothing at all when either the adapter or the recycler view is null.
    if(task.activity.adapter != null && task.activity.recyclerView != null) {
      if (task.list != null && task.list.size() > 0) {
        task.activity.emptyView.setVisibility(View.GONE);
        task.activity.freezeButton.setVisibility(View.VISIBLE);
        // While a one-key freeze is running, the button is only made visible. Its normal look is
        // restored only when no freeze is running: background, full alpha, white text and the
        // sleep_all_running label.
        if (!FreezeRunningActivity.freezing) {
          task.activity.freezeButton.setBackgroundResource(R.drawable.freeze_btn_selector);
          task.activity.freezeButton.setAlpha(1.0f);
          task.activity.freezeButton.setTextColor(task.activity.getResources().getColor(R.color.white));
          task.activity.freezeButton.setText(R.string.sleep_all_running);
        }
      } else {
        task.activity.emptyView.setVisibility(View.VISIBLE);
        task.activity.freezeButton.setVisibility(View.GONE);
      }
      task.activity.adapter.refreshAt(task.index);
      task.activity.recyclerView.setAdapter(task.activity.adapter);
    }
  }
}
