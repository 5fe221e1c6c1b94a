/*
 * Runnable posted to the UI thread by the local message handler; it fills the recommended keyword
 * list from the recent words the handler just stored on the fragment.
 */
package hello.mylauncher.widget.search.fragment;

class SearchLocalAppsUpdater implements Runnable {
    @Override
    public void run() {
        handler.fragment.fillFancyKeyList(handler.fragment.recentWords);
    }

    final SearchLocalMessageHandler handler;

    SearchLocalAppsUpdater(SearchLocalMessageHandler handler) {
        this.handler = handler;
    }
}
