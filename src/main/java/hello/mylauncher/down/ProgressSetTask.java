/*
 * Applies a plain percentage to the model on the handler's thread. The cast truncates, so 99.7
 * becomes 99. retryCount is then capped at threadCount before a redraw is scheduled and a message
 * logged.
 */
package hello.mylauncher.down;

class ProgressSetTask implements Runnable {
    final DownTaskListener listener;
    final float percent;

    ProgressSetTask(DownTaskListener listener, float percent) {
            this.listener = listener;
            this.percent = percent;
    }

    @Override
    public void run() {
            listener.progressBar.model.setThreadCount((int)percent);
            if(listener.progressBar.model.getRetryCount() > listener.progressBar.model.getThreadCount()) {
                    listener.progressBar.model.setRetryCount(listener.progressBar.model.getThreadCount());
            }
            listener.progressBar.scheduleUpdate();
            listener.progressBar.logMessage("-=------------ \u6b63\u5e38\u66f4\u65b0 -------------------");
    }
}
