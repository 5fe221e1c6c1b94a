/*
 * Posted when the theme list arrives empty; it switches the activity to its empty view, where a
 * tap retries.
 */
package hello.mylauncher.theme;

class ShowEmptyRunnable implements Runnable {
    final ThemeListCallback callback;
    ShowEmptyRunnable(ThemeListCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.activity.showEmptyState();

    }
}
