/*
 * Posted for a null payload or an error response; it shows the same empty view that an empty list
 * shows.
 */
package hello.mylauncher.theme;

class ShowErrorRunnable implements Runnable {

    final ThemeListCallback callback;

    ShowErrorRunnable(ThemeListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
            callback.activity.showEmptyState();
    }
}
