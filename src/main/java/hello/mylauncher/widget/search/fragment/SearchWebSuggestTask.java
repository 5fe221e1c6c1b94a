/*
 * Background runnable queued by the web text watcher; it requests search suggestions for the typed
 * key through the fragment.
 */
package hello.mylauncher.widget.search.fragment;

class SearchWebSuggestTask implements Runnable {
    @Override
    public void run() {
        watcher.fragment.requestSuggestions(key);
    }

    final SearchWebTextWatcher watcher;
    final String key;

    SearchWebSuggestTask(SearchWebTextWatcher watcher, String key) {
        this.watcher = watcher;
        this.key = key;
    }
}
