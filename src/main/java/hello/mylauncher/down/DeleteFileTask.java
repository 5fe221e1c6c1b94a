/*
 * Runs on a background thread started by DownListAdapter.handleItemAction, removing a downloaded
 * file once the item is gone from the store and the list.
 */
package hello.mylauncher.down;

import java.io.File;

import hello.mylauncher.model.DownloadInfo;

class DeleteFileTask implements Runnable {
    final DownListAdapter adapter;
    final DownloadInfo item;

    DeleteFileTask(DownListAdapter adapter, DownloadInfo item) {
            this.adapter = adapter;
            this.item = item;
    }

    @Override
    public void run() {
            try {
                    File deleteFile = new File(item.toJson());
                    // The file is built from the string that toJson returns; it is deleted only if
                    // that names an existing regular file, and any exception is printed, not
                    // rethrown.
                    if(deleteFile.isFile() && deleteFile.exists()){
                            deleteFile.delete();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }
}
