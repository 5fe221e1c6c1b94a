/*
 * Relays stop and cancel events from the download manager to a DownStateView. When the event's
 * bean matches the view's task, it sets update mode 4, which advanceState maps to download mode 1,
 * and refreshes the view.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;

class DownStateCallback implements DownloadManager4.TaskCallback {

    final DownStateView owner;

    DownStateCallback(DownStateView view) {

        owner = view;
    }

    @Override
    public void onTaskStopped(DownBean downBean) {

        if (owner.isTaskMatch(downBean)) {
            owner.task.setUpdateMode(4);
            owner.refreshUi();
        }
    }

    @Override
    public void onTaskCancelled(DownBean downBean) {

        if (owner.isTaskMatch(downBean)) {
            // A cancel also marks the task cancelled, on top of the same update mode a stop sets.
            owner.task.setCancelled(true);
            owner.task.setUpdateMode(4);
            owner.refreshUi();
        }
    }

}
