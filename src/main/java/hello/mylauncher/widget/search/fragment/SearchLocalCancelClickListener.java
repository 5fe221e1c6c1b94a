/*
 * Click handler that submits the current local search through the fragment's submitSearch.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchLocalCancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.submitSearch();
    }

    final SearchLocalFragment fragment;

    SearchLocalCancelClickListener(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
