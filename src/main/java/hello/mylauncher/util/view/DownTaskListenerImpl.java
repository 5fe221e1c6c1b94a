/*
 * Handles stop and cancel callbacks for a DownloadStateView. When the bean matches the view's
 * item, it sets update mode 4, which updateState turns into download mode 1, and then posts a
 * redraw.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;

class DownTaskListenerImpl implements DownloadManager4.TaskCallback {

	final DownloadStateView outter;

	DownTaskListenerImpl(DownloadStateView downloadStateView) {
		outter = downloadStateView;
	}

	@Override
	public void onTaskStopped(DownBean b) {
		if (outter.isCurrentTask(b)) {
			outter.info.setUpdateMode(4);
			outter.refresh();
		}
	}

	@Override
	public void onTaskCancelled(DownBean b) {
		if (outter.isCurrentTask(b)) {
			// A cancel also flags the item for auto-install before the same redraw a stop gets.
			outter.info.setAutoInstall(true);
			outter.info.setUpdateMode(4);
			outter.refresh();
		}
	}
}
