/*
 * Steps the bar's progress only when its model is in mode 5; other modes do nothing.
 */
package hello.mylauncher.down;

class StateCheckTask implements Runnable {
    final DownProgressBar progressBar;

    StateCheckTask(DownProgressBar progressBar) {
            this.progressBar = progressBar;
    }

    @Override
    public void run() {
            if(progressBar.model.getDownloadMode() == 5)
                    progressBar.stepProgress();
    }
}
