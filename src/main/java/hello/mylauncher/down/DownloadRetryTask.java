/*
 * Runnable that resubmits its captured DownBean to the owning DownloadManager4 through submitTask
 * with the flag true.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;

class DownloadRetryTask implements Runnable {
	final DownloadManager4 owner;
	final DownBean task;

	DownloadRetryTask(DownloadManager4 owner, DownBean task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		owner.submitTask(task, true);
	}
}
