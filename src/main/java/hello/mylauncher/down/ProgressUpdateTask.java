/*
 * Applies two-segment progress to the bar's model on its handler's thread, where the existing
 * patch file counts as finished work ahead of the download. It stores the byte counts, sets
 * threadCount to the combined share and retryCount to the patch share, and caps retryCount at
 * threadCount. The patch share also goes into pendingProgress before the redraw is scheduled. If
 * total and fileLength are both 0, the division gives a non-finite float.
 */
package hello.mylauncher.down;

class ProgressUpdateTask implements Runnable {
    final DownTaskListener listener;
    final long fileLength;
    final long total;
    final long downloaded;

    ProgressUpdateTask(DownTaskListener listener, long fileLength, long total,
                    long downloaded) {
            this.listener = listener;
            this.fileLength = fileLength;
            this.total = total;
            this.downloaded = downloaded;
    }

    @Override
    public void run() {
            // The patch length counts as finished work in both ratios. Example: patch 50, total
            // 150, downloaded 30 gives 25 and 40, so the thread count becomes 40 and the retry
            // count 25.
            float fileLengthPercent = (float)fileLength / (float)(total + fileLength) * 100;
            float downloadedPercent = (float)(fileLength + downloaded) / (float)(total + fileLength) * 100;
            listener.progressBar.totalBytes = total;
            listener.progressBar.completedBytes = fileLength;
            listener.progressBar.model.setThreadCount((int)downloadedPercent);
            listener.progressBar.model.setRetryCount((int)fileLengthPercent);
            if(listener.progressBar.model.getRetryCount() > listener.progressBar.model.getThreadCount()) {
                    listener.progressBar.model.setRetryCount(listener.progressBar.model.getThreadCount());
            }
            listener.progressBar.pendingProgress = (int)fileLengthPercent;
            listener.progressBar.scheduleUpdate();
    }
}
