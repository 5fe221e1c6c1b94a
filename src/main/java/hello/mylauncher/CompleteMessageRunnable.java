/*
 * Shows the completion text it was built with as a toast on the callback's activity.
 * MainDownloadCallback posts it 500 ms after a finished download.
 */
package hello.mylauncher;

class CompleteMessageRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final String filename;

	CompleteMessageRunnable(MainDownloadCallback parentCB, String name) {
		thisCB = parentCB;
		filename = name;
	}

	@Override
	public void run() {
		thisCB.activity.showToast(filename);
	}
}
