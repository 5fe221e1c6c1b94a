/*
 * Click handler for the clear dialog's cancel button that only dismisses the dialog and leaves the
 * recycle bin items untouched.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * 设置取消按钮事件，隐藏对话框
 */
class NotepadRecycleBinCancelListener implements View.OnClickListener {
    final NotepadRecycleBinFragment f;

    final Dialog dialog;

    NotepadRecycleBinCancelListener(NotepadRecycleBinFragment f, Dialog dialog) {
        this.f = f;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
