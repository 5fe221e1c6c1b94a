/*
 * Passes DownloadManager4 stop and cancel events to MainActivity.onDownStateChanged with the same
 * fixed codes and -1 in place of a manager id.
 */
package hello.mylauncher;

import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.DownloadInfo;

class DownloadStateListener implements DownloadManager4.TaskCallback {
	final MainActivity activity;
	DownloadStateListener(MainActivity thisMa) {
		activity = thisMa;
	}
	
	@Override
	public void onTaskStopped(DownBean task) {
		activity.onDownStateChanged(-1, task, 1, 4);
	}
	
	@Override
	public void onTaskCancelled(DownBean task) {
		// Tag1 must hold a DownloadInfo, or this cast throws ClassCastException. Cancelling turns
		// auto install back on before the state is reported.
		DownloadInfo info = (DownloadInfo) task.getTag1();
		info.setAutoInstall(true);
		
		activity.onDownStateChanged(-1, task, 1, 4);
	}
}
