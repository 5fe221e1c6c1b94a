/*
 * Shows the hot word empty view when the result list is null or has no items, and hides it
 * otherwise. It changes a view, so it must run on the UI thread.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

import java.util.List;

class SearchMainResultVisibilityTask implements Runnable {
    @Override
    public void run() {
        if (results != null && results.size() > 0) {
            fragment.hotWordEmptyView.setVisibility(View.GONE);
        } else {
            fragment.hotWordEmptyView.setVisibility(View.VISIBLE);
        }
    }

    final SearchMainFragment fragment;
    final List results;

    SearchMainResultVisibilityTask(SearchMainFragment fragment, List results) {
        this.fragment = fragment;
        this.results = results;
    }
}
