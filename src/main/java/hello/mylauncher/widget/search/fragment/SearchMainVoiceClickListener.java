/*
 * Click handler whose only action is calling exitSearch on the main search fragment.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class SearchMainVoiceClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        fragment.exitSearch();
    }

    final SearchMainFragment fragment;

    SearchMainVoiceClickListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }
}
