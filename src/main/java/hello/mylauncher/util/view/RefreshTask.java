/*
 * Runs on the main thread after refresh: it recomputes the download mode from the update mode,
 * then redraws the row.
 */
package hello.mylauncher.util.view;

class RefreshTask implements Runnable {

	final DownloadStateView outer;

	RefreshTask(DownloadStateView downloadStateView) {
		outer = downloadStateView;
	}

	@Override
	public void run() {
		// 安装中或已安装时不更新状态，除非更新状态为 6
		if (outer.info.getDownloadMode() != 8 && outer.info
				.getDownloadMode() != 7
				|| outer.info.getUpdateMode() == 6) {
			// && binds before ||, so this runs when the mode is neither 8 nor 7, or whenever
			// update mode is 6.
			outer.updateState();
		}
		outer.updateView();
	}
}
