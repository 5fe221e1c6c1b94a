/*
 * Turns per-task events from the download manager into update modes on a DownStateView, acting
 * only when the relevant bean matches the view's task. Each match ends with refreshUi, so
 * advanceState derives the download mode on the main thread.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;

class DownTaskCallback implements TaskListener {

    final DownStateView owner;

    DownTaskCallback(DownStateView view) {

        owner = view;
    }

    @Override
    public void onStart(DownloadManager2 mgr) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(7);
            owner.refreshUi();
        }
    }

    @Override
    public void onPause(DownloadManager2 mgr) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(8);
            owner.refreshUi();
        }
    }

    @Override
    public void onResume(DownloadManager2 mgr) {

        // Forcing thread count to 100 makes updateProgress climb to 100%, where update mode 2
        // switches to 5 and the finished state is drawn.
        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(2);
            owner.task.setThreadCount(100);
            owner.refreshUi();
        }
    }

    @Override
    public void onComplete(DownloadManager2 mgr) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(2);
            owner.refreshUi();
        }
    }

    @Override
    public void onStateChange(DownTask task) {

        if (owner.isTaskMatch(task.getBean())) {
            owner.task.setUpdateMode(1);
            owner.refreshUi();
        }
    }

    @Override
    public void onProgress(DownloadManager2 mgr, long speed, long currentSize, long totalSize) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(2);

            // The percent is computed in float and truncated, so 30 of 120 bytes gives 25. With a
            // total size of 0 the float result is NaN or infinite, which the int cast turns into 0
            // or Integer.MAX_VALUE.
            owner.task.setThreadCount((int) (currentSize * 1f / totalSize * 100));
            owner.task.setProgressPercent(owner.task.getThreadCount());
            // Pulls the shown value down when it is ahead of the new real value, so the display
            // never runs past the download.
            if (owner.task.getRetryCount() > owner.task.getThreadCount()) {
                owner.task.setRetryCount(owner.task.getThreadCount());
            }

            owner.refreshUi();
        }
    }

    @Override
    public void onUpdate(DownloadManager2 mgr, int status, int progress) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(6);
            owner.refreshUi();
        }
    }

    @Override
    public void onEvent(DownloadManager2 mgr, DownTask task) {

        if (owner.isTaskMatch(mgr.getCurrentBean())) {
            owner.task.setUpdateMode(4);
            owner.refreshUi();
        }
    }

    @Override
    public void onFailure(DownloadManager2 manager) {

        if (owner.isTaskMatch(manager.getCurrentBean())) {
            owner.task.setUpdateMode(2);
            owner.refreshUi();
        }
    }

}
