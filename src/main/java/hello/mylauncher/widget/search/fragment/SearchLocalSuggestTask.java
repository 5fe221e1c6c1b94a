/*
 * Background runnable queued by the local text watcher when the engine position is 0 or 1; it
 * passes the typed text to the fragment's queryContacts.
 */
package hello.mylauncher.widget.search.fragment;

class SearchLocalSuggestTask implements Runnable {
    @Override
    public void run() {
        watcher.fragment.queryContacts(query);
    }

    final SearchLocalTextWatcher watcher;
    final String query;

    SearchLocalSuggestTask(SearchLocalTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }
}
