/*
 * Turns download-manager events into update-mode codes on the owning DownloadStateView's shared
 * info, then asks the view to redraw. Each callback first checks through isCurrentTask that the
 * bean's tagged DownloadInfo equals the item the view shows, and ignores events for any other
 * download. Every callback reads the manager's current bean except onStateChange, which uses the
 * task's own bean. refresh only posts a RefreshTask to the main thread, where updateState maps the
 * code to a download mode and updateView draws it, so the code written here takes effect later.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;

class DownEventListenerImpl implements TaskListener {

	final DownloadStateView outter;

	DownEventListenerImpl(DownloadStateView downloadStateView) {
		outter = downloadStateView;
	}

	@Override
	public void onStart(DownloadManager2 dm2) {
		// The manager's current bean is used, so an event only acts while this row's download is
		// the current one.
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			// Update mode 7 is mapped by updateState to download mode 6.
			outter.info.setUpdateMode(7);
			outter.refresh();
		}
	}

	@Override
	public void onPause(DownloadManager2 dm2) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			// Mode 8 maps to download mode 1; with a nonzero percentage, updateView then shows the
			// refresh icon.
			outter.info.setUpdateMode(8);
			outter.refresh();
		}
	}

	@Override
	public void onResume(DownloadManager2 dm2) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			outter.info.setUpdateMode(2);
			// Forcing the target to 100 makes updateProgress count up to 100, where it switches
			// update mode 2 to 5.
			outter.info.setThreadCount(100);
			outter.refresh();
		}
	}

	@Override
	public void onComplete(DownloadManager2 dm2) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			outter.info.setUpdateMode(2);
			outter.refresh();
		}
	}

	@Override
	public void onStateChange(DownTask task) {
		DownBean b = task.getBean();
		if (outter.isCurrentTask(b)) {
			outter.info.setUpdateMode(1);
			outter.refresh();
		}
	}

	@Override
	public void onProgress(DownloadManager2 dm2, long size,
			long downLoadSize, long totalSize) {
		outter.logMessage("onDownProgressChange");
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			outter.info
					.setUpdateMode(2);
			// Truncated toward zero: 3,000 of 8,000 bytes gives 37.5, stored as 37.
			int progress = (int) ((downLoadSize * 1.0f / totalSize * 100.0f));

			// threadCount holds the real percentage; retryCount is the shown one, which
			// updateProgress raises toward it.
			outter.info.setThreadCount(progress);

			outter.info.setProgressPercent(outter.info.getThreadCount());
			outter.logMessage("start update  == "
					+ outter.info.getThreadCount());
			// Pulls the shown figure back when real progress is lower, e.g. shown 50 and real 40
			// becomes 40.
			if (outter.info.getRetryCount() > outter.info.getThreadCount()) {
				outter.info.setRetryCount(outter.info.getThreadCount());
			}
			outter.refresh();
		}
	}

	@Override
	public void onUpdate(DownloadManager2 dm2, int currentPos, int listSize) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			// Update mode 6 maps to download mode 1, and RefreshTask applies it even while
			// download mode is 7 or 8.
			outter.info.setUpdateMode(6);
			outter.refresh();
			// 刷新当前任务
		}
	}

	@Override
	public void onEvent(DownloadManager2 dm2, DownTask task) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			outter.info.setUpdateMode(4);
			outter.refresh();
		}
	}

	@Override
	public void onFailure(DownloadManager2 dm2) {
		DownBean b = dm2.getCurrentBean();
		if (outter.isCurrentTask(b)) {
			// A failure sets the same mode 2 as progress, giving download mode 5 and the
			// percentage display.
			outter.info.setUpdateMode(2);
			outter.refresh();
		}
	}
}
