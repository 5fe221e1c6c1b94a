/*
 * One delayed step of DownStateView's progress loop: each run calls updateProgress, which may post
 * the next step.
 */
package hello.mylauncher.util.view;

class ProgressRunnable implements Runnable {

    final DownStateView owner;

    ProgressRunnable(DownStateView view) {

        owner = view;
    }

    @Override
    public void run() {

        owner.updateProgress();
    }
}
