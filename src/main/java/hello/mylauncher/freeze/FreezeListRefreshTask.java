/*
 * Runs after the removal animation. It switches between the empty view and the freeze button
 * depending on whether the list still has entries, then refreshes the adapter from the removed
 * index and sets it on the recycler view again.
 */
package hello.mylauncher.freeze;

import android.view.View;

import hello.mylauncher.R;

class FreezeListRefreshTask implements Runnable {
  final FreezeItemTask task;

  FreezeListRefreshTask(FreezeItemTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if(task.list!=null && task.list.size()>0) {
      task.task.task.activity.emptyView.setVisibility(View.GONE);
      task.task.task.activity.freezeButton.setVisibility(View.VISIBLE);
      // The button background is restored only while FreezeRunningActivity.freezing is false.
      // OneKeyFreezeTask holds that flag true for its whole run.
      if(!FreezeRunningActivity.freezing) {
        task.task.task.activity.freezeButton.setBackgroundResource(R.drawable.freeze_btn_selector);
      }
    }
    else {
      task.task.task.activity.emptyView.setVisibility(View.VISIBLE);
      task.task.task.activity.freezeButton.setVisibility(View.GONE);
    }
    task.task.task.activity.adapter.refreshAt(task.index);
    task.task.task.activity.recyclerView.setAdapter(task.task.task.activity.adapter);
  }
}
