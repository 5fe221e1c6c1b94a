/*
 * Holds a callback and a filename, and when run shows that filename as a toast through the
 * callback's activity.
 */
package hello.mylauncher;

class PatchMessageRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	final String filename;

	PatchMessageRunnable(MainDownloadCallback parentCB, String name) {
		thisCB = parentCB;
		filename = name;
	}

	@Override
	public void run() {
		thisCB.activity.showToast(filename);
	}
}
