/*
 * Clears the local search field when clicked by setting its text to an empty string.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchLocalClearClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.searchEdit.setText("");
    }

    final SearchLocalFragment fragment;

    SearchLocalClearClickListener(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
