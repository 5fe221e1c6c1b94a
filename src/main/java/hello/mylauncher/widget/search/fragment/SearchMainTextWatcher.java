package hello.mylauncher.widget.search.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import hello.mylauncher.R;

/**
 * 与 restoreSearchText 同一规则：输入框有字时显示搜索按钮和竖线，没字时隐藏并显示提示语。
 */
class SearchMainTextWatcher implements TextWatcher {
    final SearchMainFragment fragment;

    SearchMainTextWatcher(SearchMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            fragment.webSearchButton.setVisibility(View.GONE);
            fragment.headVerticalLine.setVisibility(View.GONE);
            fragment.searchInput.setHint(R.string.search_main_search_hint);
        } else {
            fragment.webSearchButton.setVisibility(View.VISIBLE);
            fragment.headVerticalLine.setVisibility(View.VISIBLE);
        }
    }
}
