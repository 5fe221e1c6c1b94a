/*
 * Reacts to focus changes on the search field. Losing focus with empty text shows the hint and
 * clears the icon, while losing focus with text leaves everything as it is. Gaining focus sizes
 * the icon and sets it as the start drawable with setCompoundDrawablesRelative, which needs API
 * 17, hence the lint suppression; hideHintView then also places it on the left.
 */
package hello.mylauncher.smallnotepad.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener{
    final NotepadSearchActivity searchActivity;

    SearchFocusListener(NotepadSearchActivity activity) {
        searchActivity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && TextUtils.isEmpty(searchActivity.searchEditText.getText().toString())) {
            searchActivity.showHint();
        }

        if (hasFocus) {
            searchActivity.searchIcon.setBounds(
                    0, 0,
                    searchActivity.searchIcon.getMinimumWidth(),
                    searchActivity.searchIcon.getMinimumHeight()
            );

            searchActivity.searchEditText.setCompoundDrawablesRelative(
                    searchActivity.searchIcon,
                    null,
                    null,
                    null);
            searchActivity.hideHintView();
        }
    }
}
