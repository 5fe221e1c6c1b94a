/*
 * Runs UpdateAppActivity.loadApps on the TaskExecutor thread; UpdateAppActivity.loadData submits
 * it.
 */
package hello.mylauncher.updateapp;

/**
 * 应用加载的RUNNABLE
 */
class LoadAppsTask implements Runnable {
    final UpdateAppActivity activity;

    LoadAppsTask(UpdateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadApps();
    }
}
