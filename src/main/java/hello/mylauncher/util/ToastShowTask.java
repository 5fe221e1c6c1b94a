/*
 * Shows the shared ToastUtil.toast when run; ToastUtil posts this task to the main looper.
 */
package hello.mylauncher.util;

final class ToastShowTask implements Runnable {
    @Override
    public void run() {
        ToastUtil.toast.show();
    }
}
