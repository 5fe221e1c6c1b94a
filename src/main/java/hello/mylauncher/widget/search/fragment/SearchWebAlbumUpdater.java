/*
 * UI-thread step posted by SearchWebMessageHandler; it passes the stored suggestions list to
 * setSuggestions.
 */
package hello.mylauncher.widget.search.fragment;

class SearchWebAlbumUpdater implements Runnable {
    @Override
    public void run() {
        handler.fragment.setSuggestions(handler.fragment.suggestions);
    }

    final SearchWebMessageHandler handler;

    SearchWebAlbumUpdater(SearchWebMessageHandler handler) {
        this.handler = handler;
    }
}
