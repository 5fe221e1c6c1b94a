/*
 * Runnable that redraws DownActivity from a task list: a non-empty list is shown, while a null or
 * empty list clears the adapter and shows the loading view.
 */
package hello.mylauncher.down;

import java.util.List;

class ListRefreshTask implements Runnable {
    final DownActivity activity;
    final List tasks;

    ListRefreshTask(DownActivity activity, List tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        if (tasks != null && tasks.size() > 0) {
            activity.showDownloads(tasks);
        } else {
            if (activity.adapter != null)
                activity.adapter.clear();
            activity.showLoading();
        }
    }
}
