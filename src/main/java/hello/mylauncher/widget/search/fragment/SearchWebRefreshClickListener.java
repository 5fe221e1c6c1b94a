/*
 * Reloads the address held in failingUrl through the fragment's loadUrl when clicked.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchWebRefreshClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        fragment.loadUrl(fragment.failingUrl);
    }

    final SearchWebFragment fragment;

    SearchWebRefreshClickListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
