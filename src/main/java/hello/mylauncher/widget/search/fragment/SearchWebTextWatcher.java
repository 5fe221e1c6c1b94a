/*
 * Reacts to each change in the web search field, and every change first hides the suggestion list.
 * Empty text restores the exit button, page icon and engine icon. Non-empty text is handled only
 * while the field has focus: it shows the engine icon and clear buttons and passes the text to
 * handleInputText. For engine positions 0 and 1 it also queues a background suggestion request.
 */
package hello.mylauncher.widget.search.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.widget.SearchDataService;

class SearchWebTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.hideSuggestionList();

        if (TextUtils.isEmpty(s.toString())) {
            fragment.showExitButton();
            fragment.resetPageIcon();
            fragment.showEngineIcon();
        } else {

            // Changes made while the field lacks focus, for example by code, trigger none of the
            // steps below.
            if (fragment.searchInput.hasFocus()) {
                String key = s.toString();
                fragment.showEngineIcon();
                fragment.handleInputText(key);
                fragment.showClearButtons();

                int position = PreferenceUtils.getInt(fragment.context, "search_engine_position", 0);
                if (position == 0 || position == 1) {
                    if (fragment.suggestionLoader == null) {
                        fragment.suggestionLoader = new SearchDataService();
                    }
                    TaskExecutor.getInstance().execute(new SearchWebSuggestTask(this, key));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    final SearchWebFragment fragment;

    SearchWebTextWatcher(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
