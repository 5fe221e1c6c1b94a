/*
 * Redraws a progress bar from its model's mode. The state drawable is applied first except in
 * modes 7 and 8. wifiAuto chooses between secondary progress with drawable 2 and primary progress
 * with drawable 0. The later mode checks call setMyProgressDrawable again, so modes 1 and 4 end
 * with drawable 1 and mode 6 with drawable 3 plus the success text.
 */
package hello.mylauncher.down;

import hello.mylauncher.R;

class ProgressRefreshTask implements Runnable {
    final DownProgressBar progressBar;

    ProgressRefreshTask(DownProgressBar progressBar) {
            this.progressBar = progressBar;
    }

    @Override
    public void run() {
            if(progressBar.model.getDownloadMode() != 8 && progressBar.model.getDownloadMode() != 7){
                    progressBar.applyStateDrawable();
            }
            if(progressBar.wifiAuto) {
                    progressBar.stepSecondaryProgress();
                    progressBar.setMyProgressDrawable(2);
            } else {
                    progressBar.setMyProgressDrawable(0);
                    progressBar.stepProgress();
            }

            // 计算下载状态
            if(progressBar.model.getDownloadMode() == 4 || progressBar.model.getDownloadMode() == 1) {
                    progressBar.setMyProgressDrawable(1);
            }
            // 下载成功
            if(progressBar.model.getDownloadMode() == 6) {
                    // The message shows the model's size string, three spaces, then the success
                    // text from resources.
                    progressBar.msgView.setText(progressBar.model.getShowSize() + "   " + progressBar.getContext().getString(R.string.down_state_msg_success));
                    progressBar.setMyProgressDrawable(3);
            }

    }
}
