/*
 * Click handler that returns the local search fragment to its main state by calling resetToMain.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchLocalBackClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        fragment.resetToMain();
    }

    final SearchLocalFragment fragment;

    SearchLocalBackClickListener(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
