/*
 * Posted with a 100 ms delay once the wallpaper crop screen returns: it restarts the launcher and
 * then closes the browser.
 */
package hello.mylauncher.theme;

class FinishRunnable implements Runnable {
	final ThemeBrowseActivity activity;
	FinishRunnable(ThemeBrowseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.restartLauncher(activity);
		activity.finish();
	}
}
