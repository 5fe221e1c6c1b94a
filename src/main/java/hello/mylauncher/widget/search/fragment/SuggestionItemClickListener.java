/*
 * Handles a tap on a suggestion row: hides the list, then has the fragment open a search for the
 * suggestion at the tapped position.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final SearchWebFragment fragment;

    SuggestionItemClickListener(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.hideSuggestionList();
        fragment.onSuggestionClicked(position);
    }
}
