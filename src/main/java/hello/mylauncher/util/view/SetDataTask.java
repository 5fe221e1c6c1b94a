/*
 * Run after a delay by AppInfoDialogCallback, it passes the updated DownloadInfo to the dialog
 * view.
 */
package hello.mylauncher.util.view;

class SetDataTask implements Runnable {
	private final AppInfoDialogCallback callback;

	SetDataTask(AppInfoDialogCallback appInfoDialogCallback) {
		callback = appInfoDialogCallback;
	}

	@Override
	public void run() {
		callback.dialogView.setData(callback.info);
	}
}
