/*
 * Posted to the UI thread by GuideNewActivity's `next` to call `onGuideFinished` on the running
 * MainActivity instance.
 */
package hello.mylauncher.guide.newguide;

import hello.mylauncher.MainActivity;

class ShowMainRunnable implements Runnable {
    final GuideNewActivity activity;

    ShowMainRunnable(GuideNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.instance.onGuideFinished();
    }
}
