/*
 * Wraps a worker so that running the task calls refreshAdapter on that worker's activity.
 */
package hello.mylauncher.notification;

class RefreshAdapterTask implements Runnable {
    final DataSyncWorker worker;

    RefreshAdapterTask(DataSyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.activity.refreshAdapter();
    }
}
