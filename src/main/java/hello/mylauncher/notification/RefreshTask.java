package hello.mylauncher.notification;

class RefreshTask implements Runnable {
    final StatusPollTask task;

    RefreshTask(StatusPollTask spt) {
        task = spt;
    }

    @Override
    public void run() {
        // Runs on the service handler, so the notification is refreshed off the polling thread.
        task.service.refreshNotification();
    }
}
