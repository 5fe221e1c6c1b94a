/*
 * Handles the exit button by hiding the suggestion list and then resetting the web view, which
 * blanks the page and returns the activity to its main search screen.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final SearchWebFragment fragment;

    ExitClickListener(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideSuggestionList();
        fragment.resetWebView();
    }
}
