package hello.mylauncher.util.view;

/**
 * Posted by updateProgress every 100 ms; each run raises the shown percent by one.
 */
class ProgressUpdater implements Runnable {
	final DownloadStateView outer;

	ProgressUpdater(DownloadStateView downloadStateView) {
		outer = downloadStateView;
	}

	@Override
	public void run() {
		outer.updateProgress();
	}
}
