/*
 * Click handler for the recycle bin's back button that returns to the main page through
 * exitFragment.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置回收站页，返回按钮事件，正常返回
 */
class NotepadRecycleBinBackListener implements View.OnClickListener {
    final NotepadRecycleBinFragment f;

    NotepadRecycleBinBackListener(NotepadRecycleBinFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.exitFragment();
    }
}
