/*
 * Makes a single call on the static MainActivity.feedbackAgent when run.
 */
package hello.mylauncher;

class MainTaskRunnable implements Runnable {
	final MainActivity activity;
	MainTaskRunnable(MainActivity thisMa) {
		activity = thisMa;
	}
	@Override
	public void run() {
		MainActivity.feedbackAgent.h();
	}
}
