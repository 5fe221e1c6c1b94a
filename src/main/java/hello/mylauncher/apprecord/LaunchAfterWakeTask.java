/*
 * Runs on the UI thread after WakeAndLaunchTask's wait, starting the tapped app through the grid
 * adapter's context.
 */
package hello.mylauncher.apprecord;

class LaunchAfterWakeTask implements Runnable {
    final WakeAndLaunchTask wakeTask;
    LaunchAfterWakeTask(WakeAndLaunchTask task) {
        this.wakeTask = task;
    }

    @Override
    public void run() {
        wakeTask.clickListener.adapter.context.startActivity(wakeTask.clickListener.appInfo.a);
        System.out.println("  全部应用App点击 启动休眠APP~成功");
    }
}
