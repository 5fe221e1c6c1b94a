package hello.mylauncher.util.view;

/**
 * Posted by updateProgress every 100 ms; each run re-derives the row from its state, so the count-up
 * goes on (one percent a run) only while the state still shows progress.
 */
class ProgressUpdater implements Runnable {
	final DownloadStateView outer;

	ProgressUpdater(DownloadStateView downloadStateView) {
		outer = downloadStateView;
	}

	@Override
	public void run() {
		outer.updateView();
	}
}
