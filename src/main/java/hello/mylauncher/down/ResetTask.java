/*
 * Runnable that empties the download directory through FileManager; ConfirmDialogListener runs it
 * on a new thread once its OK button has cleared the list.
 */
package hello.mylauncher.down;

import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.StoragePaths;

class ResetTask implements Runnable {
    final ConfirmDialogListener listener;

    ResetTask(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FileManager.getInstance().clearDirectory(StoragePaths.DOWNLOAD_DIR);
    }
}
