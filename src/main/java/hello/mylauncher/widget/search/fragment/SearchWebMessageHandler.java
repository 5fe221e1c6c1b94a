/*
 * Handles messages on the web search fragment's handler. Code 0 opens the app dialog for the
 * DownloadInfo in msg.obj. Code 100011 stores the list in msg.obj as suggestions and posts
 * SearchWebAlbumUpdater only when the list has items.
 */
package hello.mylauncher.widget.search.fragment;

import android.os.Message;

import hello.mylauncher.model.DownloadInfo;

import java.util.List;

class SearchWebMessageHandler extends SearchWebFragment.UiHandler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.showAppDialog((DownloadInfo) msg.obj);
                break;
            case 100011:
                // A null or empty list still replaces the stored suggestions, but no update of the
                // shown list is posted.
                fragment.suggestions = (List) msg.obj;
                if (fragment.suggestions != null && fragment.suggestions.size() > 0) {
                    fragment.activity3.runOnUiThread(new SearchWebAlbumUpdater(this));
                }
                break;
            default:
                break;
        }
    }

    final SearchWebFragment fragment;

    SearchWebMessageHandler(SearchWebFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
