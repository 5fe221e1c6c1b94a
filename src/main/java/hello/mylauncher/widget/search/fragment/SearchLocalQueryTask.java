/*
 * Runs off the UI thread, started by the local text watcher for each non-empty input. It loads
 * contacts matching the query and returns them to the fragment's handler as message 100010. The
 * key is stored in the bundle under "key", so the handler can show the contacts for that key.
 */
package hello.mylauncher.widget.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import hello.mylauncher.system.ContactsReader;
import hello.mylauncher.model.AppEntry;

import java.util.List;

class SearchLocalQueryTask implements Runnable {
    @Override
    public void run() {
        Context context = watcher.fragment.context;
        List<AppEntry> contactResults = ContactsReader.loadContacts(context, query);

        // 把结果返回给Handler,在主线程显示数据
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("key", key);
        msg.setData(data);
        msg.obj = contactResults;
        msg.what = 100010;
        watcher.fragment.handler.sendMessage(msg);
    }

    final SearchLocalTextWatcher watcher;
    final String query;
    final String key;

    SearchLocalQueryTask(SearchLocalTextWatcher watcher, String query, String key) {
        this.watcher = watcher;
        this.query = query;
        this.key = key;
    }
}
