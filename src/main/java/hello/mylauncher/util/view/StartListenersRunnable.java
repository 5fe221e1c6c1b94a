/*
 * Waits on its own thread until MainActivity.downManager is set, then registers the view's task
 * listener and state callback with it.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.MainActivity;

class StartListenersRunnable implements Runnable {

    final DownStateView owner;

    StartListenersRunnable(DownStateView view) {

        owner = view;
    }

    @Override
    public void run() {

        startWhenReady();
    }

    private void startWhenReady() {

        if (MainActivity.downManager != null) {
            MainActivity.downManager.addTaskListener(owner.downTaskListener);
            MainActivity.downManager.addCallback(owner.downStateListener);
        } else {
            try {
                // Checks once per second and retries by calling itself. An interrupt only prints
                // its trace, and the wait continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startWhenReady();
        }
    }
}
