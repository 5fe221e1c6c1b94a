package hello.mylauncher.notification;

class RefreshTask implements Runnable {
    final StatusPollTask task;

    RefreshTask(StatusPollTask spt) {
        task = spt;
    }

    @Override
    public void run() {
        // Runs on the service handler: rereads the data state and refreshes the notification.
        task.service.refreshDataState();
    }
}
