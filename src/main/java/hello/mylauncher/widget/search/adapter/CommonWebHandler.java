/*
 * Its no-argument constructor binds it to the looper of the thread that constructs the adapter;
 * handleMessage only defers to Handler.
 */
package hello.mylauncher.widget.search.adapter;

import android.os.Handler;
import android.os.Message;

// 图标更新的handler
class CommonWebHandler extends Handler {
    final CommonWebAdapter adapter;

    CommonWebHandler(CommonWebAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
