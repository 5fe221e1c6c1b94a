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
        // Stops only when polling is cleared. This loop never updates cachedState, so a refresh is
        // posted every second until something else does.
        while (service.polling) {
            SystemClock.sleep(1000L);
            boolean flag = service.currentState();
            if (service.cachedState != flag) {
                service.handler.post(new RefreshTask(this));
            }
        }
    }
}
