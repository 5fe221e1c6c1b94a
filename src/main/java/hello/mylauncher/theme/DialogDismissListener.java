/*
 * Attached to the wallpaper dialog: on dismissal, if set_default_launcher_first is still true, it
 * posts a DefaultLauncherTask three seconds later on the current thread's Looper, and the task
 * rereads the flag before acting.
 */
package hello.mylauncher.theme;

import android.content.DialogInterface;
import android.os.Handler;

import hello.mylauncher.util.PreferenceUtils;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ThemeManager owner;

    DialogDismissListener(ThemeManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 设置默认桌面
        boolean setDefaultFirst = PreferenceUtils.getBoolean(owner.context, "set_default_launcher_first", true);
        if (setDefaultFirst) {
            Handler handler = new Handler();
            handler.postDelayed(new DefaultLauncherTask(this), 3000L);

        }
    }
}
