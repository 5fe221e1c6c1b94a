/*
 * Waits one second on the executor thread, then starts a new thread that runs the activity's
 * DataSyncWorker poll loop.
 */
package hello.mylauncher.notification;

import android.os.SystemClock;

class DelayedStartTask implements Runnable {
    final ControlPanelActivity activity;

    DelayedStartTask(ControlPanelActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        SystemClock.sleep(1000);
        new Thread(activity.pollTask).start();
    }
}
