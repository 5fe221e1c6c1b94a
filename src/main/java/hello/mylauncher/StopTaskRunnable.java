package hello.mylauncher;

import hello.mylauncher.down.bean.DownBean;

/**
 * 下载出错后把任务标记为停止。
 */
class StopTaskRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final int id;
	final DownBean task;

	StopTaskRunnable(MainDownloadCallback parentCB, int id, DownBean task) {
		thisCB = parentCB;
		this.id = id;
		this.task = task;
	}

	@Override
	public void run() {
		thisCB.activity.onDownStateChanged(id, task, 1, 4);
	}
}
