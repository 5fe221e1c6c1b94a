/*
 * Handles taps on the buttons of DownActivity's operation menu, telling them apart by the Integer
 * tag on the view: 0 stops every download, 1 requeues every stored record, 2 asks for confirmation
 * before deleting all.
 */
package hello.mylauncher.down;

import android.view.View;

import hello.mylauncher.MainActivity;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

class ActionClickListener implements View.OnClickListener {
    final DownActivity activity;

    ActionClickListener(DownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch ((Integer) view.getTag()) {
        case 0: // 全部暂停
            if (MainActivity.downManager != null)
                MainActivity.downManager.stopAll();
            break;
        case 1: // 全部开始
            if (MainActivity.downManager != null) {
                // Each stored DownloadInfo becomes a task and is enqueued one by one; a null or
                // empty list enqueues nothing.
                List<DownloadInfo> list = activity.downloadStore.queryAll();
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    for (int i = 0; i < size; i++)
                        MainActivity.downManager.enqueueSingle(activity, list.get(i).toDownloadTask());
                }
            }
            break;
        case 2: // 全部删除
            activity.showDeleteAllDialog();
            break;
        default:
            break;
        }
        // Runs after every branch, unknown tags included, so any tap on a menu button also closes
        // the menu.
        activity.operationMenu.setVisibility(View.GONE);
    }
}
