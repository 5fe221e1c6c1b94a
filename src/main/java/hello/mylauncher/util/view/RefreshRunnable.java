/*
 * Main-thread body of refreshUi: it recomputes the download mode from the update mode unless that
 * mode is 7 or 8, then redraws.
 */
package hello.mylauncher.util.view;

class RefreshRunnable implements Runnable {

    final DownStateView owner;

    RefreshRunnable(DownStateView view) {

        owner = view;
    }

    @Override
    public void run() {

        if (owner.task.getDownloadMode() != 8
                && owner.task.getDownloadMode() != 7) {
            owner.advanceState();
        }
        owner.updateView();
    }
}
