/*
 * Switches the web search header between editing and browsing states as the input gains or loses
 * focus. Gaining focus shows the clear buttons, the focused background, the cursor and the
 * keyboard, stops any page load and selects the whole text. Losing focus restores the page icon,
 * search button, plain background and exit button, and hides the suggestions and the keyboard.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.util.AndroidUtils;

class SearchWebFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.showClearButtons();

            fragment.searchHead.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.widget_search_bg_4_shape));
            fragment.searchInput.setCursorVisible(true);
            AndroidUtils.showSoftInput2(fragment.searchInput, fragment.context);

            fragment.webView.stopLoading();

            AndroidUtils.requestFocusOn(fragment.searchInput);
            // Selecting from 0 to the text length makes the next keystroke replace the old query.
            fragment.searchInput.setSelection(0, fragment.searchInput.getText().length());
            fragment.showEngineIcon();
            fragment.resetPageIcon();
        } else {
            fragment.hideEngineIcon();
            fragment.showPageIcon();
            fragment.webButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.search_search));
            fragment.searchHead.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.widget_search_bg_1_shape));
            fragment.hideSuggestionList();
            fragment.showExitButton();
            AndroidUtils.hideSoftInput(fragment.searchInput, fragment.getActivity());
        }

    }

    final SearchWebFragment fragment;

    SearchWebFocusChangeListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
