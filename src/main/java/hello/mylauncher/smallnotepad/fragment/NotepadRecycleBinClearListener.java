/*
 * Click handler for the recycle bin's clear button that opens the confirmation dialog through
 * showClearDialog and deletes nothing itself.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;

/**
 * 设置清空按钮事件，弹出清空确认对话框
 */
class NotepadRecycleBinClearListener implements View.OnClickListener {
    final NotepadRecycleBinFragment f;

    NotepadRecycleBinClearListener(NotepadRecycleBinFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.showClearDialog();
    }
}
