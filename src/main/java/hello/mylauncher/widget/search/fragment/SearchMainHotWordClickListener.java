/*
 * Starts a search for the fragment's current slogan on click; SearchMainTopDataTask can replace
 * that slogan with loaded top data.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchMainHotWordClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.startSearchInActivity(fragment.slogan);
    }

    final SearchMainFragment fragment;

    SearchMainHotWordClickListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }

}
