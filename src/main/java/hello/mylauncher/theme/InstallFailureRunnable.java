/*
 * Posted when applyTheme reports failure: it toasts the install-failure message and resets the
 * theme's count to 0, which updateButton shows as the download label.
 */
package hello.mylauncher.theme;

import hello.mylauncher.R;

class InstallFailureRunnable implements Runnable {
    final SelectThemeRunnable task;
    
    InstallFailureRunnable(SelectThemeRunnable task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.activity.toast(task.activity.getString(R.string.theme_msg_install_failure));
        task.theme.setCount(0);
    }
}
