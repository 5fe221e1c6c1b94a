/*
 * Blocks the thread it runs on until MainActivity.downManager exists, checking once a second, then
 * registers the bar's progress listener and stop/cancel callback with it. Each wait adds a
 * recursive call, and an interrupt is printed without ending the wait.
 */
package hello.mylauncher.down;

import hello.mylauncher.MainActivity;
import hello.mylauncher.down.listener.TaskListener;

class ServiceWaitTask implements Runnable {
    final DownProgressBar progressBar;

    ServiceWaitTask(DownProgressBar progressBar) {
            this.progressBar = progressBar;
    }

    @Override
    public void run() {
            waitForService();
    }

    private void waitForService() {
            if (MainActivity.downManager != null) {
                    MainActivity.downManager.addTaskListener((TaskListener) progressBar.progressListener);
                    MainActivity.downManager.addCallback(progressBar.stateListener);
            } else {
                    try {
                            Thread.sleep(1000);
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    waitForService();
            }
    }
}
