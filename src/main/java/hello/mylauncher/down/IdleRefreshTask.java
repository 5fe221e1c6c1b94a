/*
 * Steps the bar's progress only while the model is in mode 5; other modes leave it as is.
 */
package hello.mylauncher.down;

class IdleRefreshTask implements Runnable {
    final DownProgressBar progressBar;

    IdleRefreshTask(DownProgressBar progressBar) {
            this.progressBar = progressBar;
    }

    @Override
    public void run() {
            if(progressBar.model.getDownloadMode() == 5) {
                    progressBar.stepProgress();
            }
    }
}
