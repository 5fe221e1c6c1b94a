package hello.mylauncher.notification;

class RefreshTask2 implements Runnable {
    final DataSyncWorker worker;

    RefreshTask2(DataSyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.activity.refreshAdapter();
    }
}
