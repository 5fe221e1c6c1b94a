/*
 * Receives stop and cancel notifications from DownloadManager4 and, when the bean belongs to this
 * progress bar's task, moves its model to mode 4 and schedules a redraw.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;

class DownStateCallback implements DownloadManager4.TaskCallback {
	final DownProgressBar progressBar;

	DownStateCallback(DownProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onTaskStopped(DownBean bean) {
		if (progressBar.matchesTask(bean)) {
			progressBar.model.setUpdateMode(4);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onTaskCancelled(DownBean bean) {
		if (progressBar.matchesTask(bean)) {
			// Only cancellation also sets autoInstall on the model.
			progressBar.model.setAutoInstall(true);
			progressBar.model.setUpdateMode(4);
			progressBar.scheduleUpdate();
		}
	}
}
