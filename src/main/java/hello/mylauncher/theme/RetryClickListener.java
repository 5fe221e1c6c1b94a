/*
 * Tapping the empty or error view calls loadThemes again, which sends a fresh asynchronous request
 * for the theme list with a new ThemeListCallback.
 */
package hello.mylauncher.theme;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ThemeBrowseActivity activity;

    RetryClickListener(ThemeBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadThemes();
    }
}
