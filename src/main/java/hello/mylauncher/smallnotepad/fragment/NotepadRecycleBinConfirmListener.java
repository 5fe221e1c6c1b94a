/*
 * Click handler for the clear dialog's confirm button that deletes every recycle bin item,
 * dismisses the dialog and then returns to the main page, in that order.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * 设置确定按钮事件，清空所有回收站笔记项
 */
class NotepadRecycleBinConfirmListener implements View.OnClickListener {
    final NotepadRecycleBinFragment f;

    final Dialog dialog;

    NotepadRecycleBinConfirmListener(NotepadRecycleBinFragment f, Dialog dialog) {
        this.f = f;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        f.clearAll();
        dialog.dismiss();
        f.exitFragment();
    }
}
