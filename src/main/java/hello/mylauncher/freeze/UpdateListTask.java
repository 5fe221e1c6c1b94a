/*
 * Installs or refreshes the running-app list. On the first run it creates the adapter around list
 * and attaches click and long-click listeners that hold this task. On later runs it moves the
 * entries of list into the adapter's existing items list and notifies the change. Either way, it
 * finishes by switching between the empty view and the freeze button.
 */
package hello.mylauncher.freeze;

import android.view.View;

import hello.mylauncher.freeze.adapter.FreezeListAdapter;
import hello.mylauncher.freeze.widget.list.ListType;

import java.util.Iterator;
import java.util.List;

class UpdateListTask implements Runnable {
  final FreezeRunningActivity activity;
  final List list;

  UpdateListTask(FreezeRunningActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  @Override
  public void run() {
    if(activity.adapter == null) {
      // The first adapter wraps list itself, so later removals by FreezeItemTask change this same
      // list.
      activity.adapter = new FreezeListAdapter(list, ListType.RecyclerView);
      activity.recyclerView.setAdapter(activity.adapter);
      activity.adapter.setOnItemClickListener(new FreezeItemClickListener(UpdateListTask.this));
      activity.adapter.setOnItemLongClickListener(new FreezeItemLongClickListener(UpdateListTask.this));
    }
    else {
      List<FreezeAppInfo> appList = activity.adapter.getItems();
      appList.clear();
      if (list != null && list.size() > 0) {
        // Entries are moved, not copied: each one is removed from list as it is added, so list is
        // empty afterwards.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          FreezeAppInfo info = (FreezeAppInfo) iterator.next();
          iterator.remove();
          appList.add(info);
        }
      }
      activity.adapter.notifyDataSetChanged();
    }
    // The adapter's count is checked rather than list, because on the refresh path list has just
    // been emptied.
    if(activity.adapter!=null && activity.adapter.getItemCount()>0) {
      activity.emptyView.setVisibility(View.GONE);
      activity.freezeButton.setVisibility(View.VISIBLE);
    }
    else {
      activity.emptyView.setVisibility(View.VISIBLE);
      activity.freezeButton.setVisibility(View.GONE);
    }
  }
}
