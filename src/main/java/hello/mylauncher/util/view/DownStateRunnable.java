/*
 * Runnable whose run calls updateProgress on the TextDownloadStateView passed to its constructor.
 */
package hello.mylauncher.util.view;

class DownStateRunnable implements Runnable {

    final TextDownloadStateView owner;

    DownStateRunnable(TextDownloadStateView view) {

        owner = view;
    }

    @Override
    public void run() {

        owner.updateProgress();
    }
}
