/*
 * Clears the fragment's search input when the bound view is clicked, by setting its text to an
 * empty string.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SearchWebFragment fragment;

    ClearTextClickListener(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setText("");
    }
}
