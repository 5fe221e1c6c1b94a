/*
 * Text watcher that filters the search fragment's notes again on every text change and shows the
 * matches in its result list.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import hello.mylauncher.smallnotepad.adapter.SearchAdapter;

import java.util.List;

/**
 * 设置搜索文本变化事件，即时筛选笔记项列表，并动态显示
 */
class NotepadSearchTextWatcher implements TextWatcher {
    final NotepadSearchFragment f;

    NotepadSearchTextWatcher(NotepadSearchFragment f) {
        this.f = f;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String filterStr = s.toString();
        if (TextUtils.isEmpty(filterStr)) {
            filterStr = "";
        }
        // filterNotes returns the same list instance every time, refilled for the new text.
        List displays = f.filterNotes(filterStr);
        if (displays != null && displays.size() < 1) {
        }
        // The adapter is created on the first change and attached once. On every change, the first
        // one included, setItems then receives the filtered list and the current text.
        if (f.resultAdapter == null) {
            f.resultAdapter = new SearchAdapter(
                    f.allNotes,
                    f.context,
                    filterStr
            );
            f.resultList.setAdapter(f.resultAdapter);
        }
        f.resultAdapter.setItems(displays, filterStr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
