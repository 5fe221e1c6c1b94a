/*
 * Click handler that returns the local search fragment to its main state through resetToMain, like
 * the back button listener.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchLocalSearchClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        fragment.resetToMain();
    }

    final SearchLocalFragment fragment;

    SearchLocalSearchClickListener(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
