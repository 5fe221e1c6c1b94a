/*
 * Posted with a non-empty theme list whose states are already marked; it reveals the content view
 * and then builds a new gallery adapter from the list.
 */
package hello.mylauncher.theme;

import java.util.List;

class ShowListRunnable implements Runnable {

    final ThemeListCallback callback;
    final List themes;

    ShowListRunnable(ThemeListCallback callback, List themes) {
        this.callback = callback;
        this.themes = themes;
    }

    @Override
    public void run() {
        callback.activity.showContentState();
        callback.activity.setThemes(themes);
    }
}
