/*
 * Routes every editor action from the search box, whatever action id or key event, to the search
 * button's click path. Returns true so the action counts as handled.
 */
package hello.mylauncher.appiconmanager.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import hello.mylauncher.util.AndroidUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AppIconSearchActivity activity;

    SearchEditorActionListener(AppIconSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {

        AndroidUtils.performClick(activity.searchButton);
        return true;
    }

}
