/*
 * Runs off the UI thread for a tapped app that is disabled: it calls the repository's isFrozen
 * with the package name, waits 200 ms, then posts LaunchAfterWakeTask to the UI thread. The grid
 * adapter's context must be an Activity for that cast.
 */
package hello.mylauncher.apprecord;

import android.app.Activity;
import android.os.SystemClock;

import hello.mylauncher.business.api.FreezeRepository;

class WakeAndLaunchTask implements Runnable {
    final AppClickListener clickListener;
    final FreezeRepository repository;
    WakeAndLaunchTask(AppClickListener listener, FreezeRepository repository) {
        this.clickListener = listener;
        this.repository = repository;
    }

    @Override
    public void run() {
        repository.isFrozen(clickListener.adapter.context, clickListener.appInfo.d.getPackageName());
        SystemClock.sleep(200);
        ((Activity) clickListener.adapter.context).runOnUiThread(new LaunchAfterWakeTask(this));
    }
}
