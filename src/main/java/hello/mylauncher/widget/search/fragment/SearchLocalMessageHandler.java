/*
 * Receives results on the local search fragment's handler and stores them on the fragment. Code
 * 100011 carries recent words, which are then shown through a UI-thread runnable. Code 100010
 * carries contacts sent by SearchLocalQueryTask, together with the key they were searched for.
 */
package hello.mylauncher.widget.search.fragment;

import android.os.Message;
import android.text.TextUtils;

import java.util.List;

class SearchLocalMessageHandler extends SearchLocalFragment.SearchHandler {
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 100011:
                fragment.recentWords = (List) msg.obj;
                fragment.activity2.runOnUiThread(new SearchLocalAppsUpdater(this));
                break;
            case 100010:
                // Contact results that arrive after the field has been cleared are dropped,
                // because the text watcher has set currentKey to empty by then.
                if (!TextUtils.isEmpty(fragment.currentKey)) {
                    String keyFromMessage = msg.getData().getString("key");
                    fragment.contacts = (List) msg.obj;
                    fragment.showContactsByKey(keyFromMessage, fragment.contacts);
                }
                break;
            default:
                break;
        }
    }

    final SearchLocalFragment fragment;

    SearchLocalMessageHandler(SearchLocalFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
