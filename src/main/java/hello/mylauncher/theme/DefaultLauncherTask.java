/*
 * Runs once after the wallpaper dialog's delay: while set_default_launcher_first is still true, it
 * calls MainActivity.setDefaultLauncher on Meizu or Xiaomi devices.
 */
package hello.mylauncher.theme;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.DeviceBrand;
import hello.mylauncher.util.PreferenceUtils;

class DefaultLauncherTask implements Runnable {
    final DialogDismissListener dismissListener;

    DefaultLauncherTask(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        if (PreferenceUtils.getBoolean(dismissListener.owner.context, "set_default_launcher_first", true)) {
            if (DeviceBrand.isMeizu() || DeviceBrand.isXiaomi()) {
                MainActivity.instance.setDefaultLauncher();
            }

            // The flag is cleared on every brand, so later dismissals skip the whole step.
            PreferenceUtils.putBoolean2(dismissListener.owner.context, "set_default_launcher_first", false);
        }
    }
}
