/*
 * Enqueues one DownBean on the shared MainActivity.downManager. startTempDownload posts it after
 * switching the bean to its temporary link.
 */
package hello.mylauncher;

import hello.mylauncher.down.bean.DownBean;

class TaskStartRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final DownBean task;
	
	TaskStartRunnable(MainDownloadCallback parentCB, DownBean newTask) {
		thisCB = parentCB;
		task = newTask;
	}
	@Override
	public void run() {
		MainActivity.downManager.enqueueSingle(thisCB.activity, task);
	}
}
