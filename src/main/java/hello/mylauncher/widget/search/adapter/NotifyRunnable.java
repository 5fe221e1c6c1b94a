/*
 * CommonWebAdapter.updateServerUrls posts it so that notifyDataSetChanged runs on the adapter
 * handler's thread.
 */
package hello.mylauncher.widget.search.adapter;

class NotifyRunnable implements Runnable {
    final CommonWebAdapter adapter;

    NotifyRunnable(CommonWebAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
