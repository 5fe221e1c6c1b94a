/*
 * Submits the local search on any editor action, whatever the action id or key event. It returns
 * true so the action counts as handled and default editor handling is skipped.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchLocalEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        fragment.submitSearch();
        return true;
    }

    final SearchLocalFragment fragment;

    SearchLocalEditorActionListener(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
