/*
 * Handles a long press on a list entry by passing the app's package name and label to the launcher
 * store's saveSetting.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.widget.AdapterView;

import hello.mylauncher.business.factory.LauncherFactory;

import java.util.List;

/**
 * 长按列表item
 */
class FreezeItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final UpdateListTask task;

  FreezeItemLongClickListener(UpdateListTask task) {
    this.task = task;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    List<FreezeAppInfo> appList = task.activity.adapter.getItems();
    if(position < appList.size()) {
      FreezeAppInfo appInfo = appList.get(position);
      LauncherFactory.getLauncherStore().saveSetting(task.activity, appInfo.packageName, (String) appInfo.label);
    }
    // Always returns true, so the long press is consumed even when the position is out of range.
    return true;
  }
}
