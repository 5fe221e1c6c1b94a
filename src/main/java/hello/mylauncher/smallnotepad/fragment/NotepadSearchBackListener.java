/*
 * Click handler for the search page's back button that shows the main page through goBack.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置搜索页，返回按钮事件，正常返回
 */
class NotepadSearchBackListener implements View.OnClickListener {
    final NotepadSearchFragment f;

    NotepadSearchBackListener(NotepadSearchFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.goBack();
    }
}
