/*
 * Requests focus on the web search input through AndroidUtils when clicked; it does not change the
 * text itself.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

import hello.mylauncher.util.AndroidUtils;

class SearchWebClearClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AndroidUtils.requestFocusOn(fragment.searchInput);
    }

    final SearchWebFragment fragment;

    SearchWebClearClickListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
