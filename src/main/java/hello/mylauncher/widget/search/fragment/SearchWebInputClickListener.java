/*
 * A tap on the web search input focuses it, makes the cursor visible and shows the clear buttons,
 * even when the input already had focus.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

import hello.mylauncher.util.AndroidUtils;

class SearchWebInputClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AndroidUtils.requestFocusOn(fragment.searchInput);
        fragment.searchInput.setCursorVisible(true);

        fragment.showClearButtons();
    }

    final SearchWebFragment fragment;

    SearchWebInputClickListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
