/*
 * Posted by DownListAdapter.retryDownload; calling it again forms a 100 ms polling loop that ends
 * once the item leaves modes 2, 3, 5 and 9.
 */
package hello.mylauncher.down;

import hello.mylauncher.model.DownloadInfo;

class RetryTask implements Runnable {
    final DownListAdapter adapter;
    final DownloadInfo item;

    RetryTask(DownListAdapter adapter, DownloadInfo item) {
            this.adapter = adapter;
            this.item = item;
    }

    @Override
    public void run() {
            adapter.retryDownload(item);
    }
}
