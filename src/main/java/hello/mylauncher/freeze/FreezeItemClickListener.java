/*
 * Handles a click on an entry in the running-app list. It plays an explosion effect on the clicked
 * view and, 1000 ms later, posts FreezeItemTask to remove that entry and freeze the app.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 点击列表item
 * 就一个功能，App休眠
 */
class FreezeItemClickListener implements AdapterView.OnItemClickListener {
  final UpdateListTask task;

  /**
   * Starting at 0 means the first click always passes the time check.
   */
  private long lastClickTime;

  FreezeItemClickListener(UpdateListTask task) {
    this.task = task;
    lastClickTime = 0;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    List<FreezeAppInfo> appList = task.activity.adapter.getItems();
    // Clicks within 1200 ms of the last accepted one are ignored, so a second tap during the
    // explosion cannot schedule a second removal. Positions at or past the item count are also
    // ignored.
    if(position < appList.size() && System.currentTimeMillis()-lastClickTime > 1200) {
      lastClickTime = System.currentTimeMillis();
      // 开始爆炸动画
      task.activity.explosionField.explode(view);
      // 1000ms后删除
      task.activity.getHanlder().postDelayed(new FreezeItemTask(FreezeItemClickListener.this, appList, position), 1000);
    }
  }
}
