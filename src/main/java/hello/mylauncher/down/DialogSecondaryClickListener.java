package hello.mylauncher.down;

import android.app.Dialog;
import android.view.View;

class DialogSecondaryClickListener implements View.OnClickListener {
    final DownloadManager4 owner;
    final Dialog dialog;
    final DownloadManager4.ResultCallback callback;

    DialogSecondaryClickListener(DownloadManager4 downloadManager2, Dialog dialog, DownloadManager4.ResultCallback callback2) {
        owner=downloadManager2;
        this.dialog=dialog;
        callback=callback2;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports index 1, which BatchDownloadCallback treats as cancelling
        // every bean.
        // 已作出选择，关闭时不再经由 ViewDismissListener 触发取消
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        callback.onResult(1);
    }
}
