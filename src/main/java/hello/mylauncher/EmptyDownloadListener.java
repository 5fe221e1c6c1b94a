package hello.mylauncher;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.FullTaskListener;

/**
 * 不处理任何下载事件的状态监听。
 */
class EmptyDownloadListener implements FullTaskListener {
	final MainActivity activity;

	EmptyDownloadListener(MainActivity thisMa) {
		activity = thisMa;
	}

	@Override public void onStateChange(DownTask downTask) {}
	@Override public void onStart(DownloadManager2 manager) {}
	@Override public void onUpdate(DownloadManager2 manager, int fileId, int fileIndex) {}
	@Override public void onProgress(DownloadManager2 manager, long current, long max, long speed) {}
	@Override public void onEvent(DownloadManager2 manager, DownTask event) {}
	@Override public void onPause(DownloadManager2 manager) {}
	@Override public void onResume(DownloadManager2 manager) {}
	@Override public void onComplete(DownloadManager2 manager) {}
	@Override public void onFailure(DownloadManager2 manager) {}
}
