/*
 * Wraps submitTask(info, true) as a Runnable, so the submission can be posted or run on another
 * thread.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;

 class DownloadStartTask implements Runnable {
    final DownloadManager4 task ;
    final DownBean info;
    DownloadStartTask(DownloadManager4 downloadManager2, DownBean downBean) {
        task=downloadManager2;
        info=downBean;
    }

    @Override
    public void run() {
        task.submitTask(info, true);
    }
}
