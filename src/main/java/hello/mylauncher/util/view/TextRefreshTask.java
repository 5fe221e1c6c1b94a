/*
 * Posted by refresh onto the main thread; it recomputes the download mode from the update mode,
 * then always redraws.
 */
package hello.mylauncher.util.view;

class TextRefreshTask implements Runnable {

	final TextDownloadStateView outer;

	TextRefreshTask(TextDownloadStateView downloadStateView) {
		outer = downloadStateView;
	}

	@Override
	public void run() {
		// 安装中或已安装时不更新状态
		if (outer.info.getDownloadMode() != 8
				&& outer.info.getDownloadMode() != 7) {
			outer.updateState();
		}
		outer.updateView();
	}
}
