/*
 * Starts a web search for any editor action, ignoring the action id and key event. It returns true
 * so the keyboard action is reported as handled.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchWebEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        fragment.doSearch();
        return true;
    }

    final SearchWebFragment fragment;

    SearchWebEditorActionListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
