/*
 * Runs on the thread that TextDownloadStateView starts and attaches that view's event listener and
 * task callback to MainActivity.downManager. It rechecks every second until that static field is
 * non-null; an interrupt is printed and the wait goes on.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.MainActivity;

class ProgressPollerText implements Runnable {
	final TextDownloadStateView outer;

	ProgressPollerText(TextDownloadStateView downloadStateView) {
		outer = downloadStateView;
	}

	@Override
	public void run() {
		pollBinding();
	}

	private void pollBinding() {

		if (MainActivity.downManager != null) {
			MainActivity.downManager.addTaskListener(outer.taskEventListener);
			MainActivity.downManager.addCallback(outer.taskListener);
		} else { // 轮训注册绑定监听器
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pollBinding();
		}
	}
}
