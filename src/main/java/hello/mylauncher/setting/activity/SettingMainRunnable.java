/*
 * Runnable that makes the given SettingMainActivity start its update service when run.
 */
package hello.mylauncher.setting.activity;

class SettingMainRunnable implements Runnable {
    final SettingMainActivity activity;

    SettingMainRunnable(SettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.startUpdateService();
    }
}
