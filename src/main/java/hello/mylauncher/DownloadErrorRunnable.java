/*
 * Shows a toast made of two download-error strings joined back to back. handleDownloadError posts
 * it when there is no install pack path and the error type is 206.
 */
package hello.mylauncher;

class DownloadErrorRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	DownloadErrorRunnable(MainDownloadCallback parentCB) {
		thisCB = parentCB;
	}
	@Override
	public void run() {
		thisCB.activity.showToast(thisCB.activity.getString(R.string.download_error_hint2) + thisCB.activity.getString(R.string.download_error_hint3));
	}
}
