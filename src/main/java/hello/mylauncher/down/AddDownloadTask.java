/*
 * Runnable that turns one stored DownloadInfo into a download task and enqueues it on
 * MainActivity.downManager, with MainActivity.instance as the context; both must be set when it
 * runs.
 */
package hello.mylauncher.down;

import hello.mylauncher.MainActivity;
import hello.mylauncher.model.DownloadInfo;

class AddDownloadTask implements Runnable {
    final WifiAutoDownManager.WifiDownTask downTask;
    final DownloadInfo entry;

    AddDownloadTask(WifiAutoDownManager.WifiDownTask downTask, DownloadInfo entry) {
        this.downTask = downTask;
        this.entry = entry;
    }

    @Override
    public void run() {
        MainActivity.downManager.enqueueSingle(MainActivity.instance, entry.toDownloadTask());
    }
}
