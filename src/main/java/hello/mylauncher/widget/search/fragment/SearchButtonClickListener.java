/*
 * Runs the search for the current input text, then hides the suggestion list.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchWebFragment fragment;

    SearchButtonClickListener(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.doSearch();
        fragment.hideSuggestionList();
    }
}
