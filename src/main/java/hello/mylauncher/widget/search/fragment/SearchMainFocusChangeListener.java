/*
 * Manages the main search field's hint as focus changes. Gaining focus calls exitSearch and clears
 * the hint. Losing focus brings back the default hint only when the field holds no text.
 */
package hello.mylauncher.widget.search.fragment;

import android.text.TextUtils;
import android.view.View;

import hello.mylauncher.R;

class SearchMainFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.exitSearch();
            fragment.searchInput.setHint("");
        } else {
            if (TextUtils.isEmpty(fragment.searchInput.getText().toString())) {
                fragment.searchInput.setHint(R.string.search_main_search_hint);
            }
        }
    }

    final SearchMainFragment fragment;

    SearchMainFocusChangeListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }
}
