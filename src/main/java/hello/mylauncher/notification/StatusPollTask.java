package hello.mylauncher.notification;

import android.os.SystemClock;

class StatusPollTask implements Runnable {
    final CoreService service;

    StatusPollTask(CoreService c) {
        service = c;
    }

    // Checks the state once a second and refreshes on the handler when it changed
    @Override
    public void run() {
        // Stops only when running is cleared. RefreshTask rereads the data state, which updates
        // dataEnabled.
        while (service.running) {
            SystemClock.sleep(1000L);
            boolean flag = service.isMobileDataEnabled();
            if (service.dataEnabled != flag) {
                service.handler.post(new RefreshTask(this));
            }
        }
    }
}
