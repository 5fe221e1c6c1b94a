/*
 * Runnable that looks up the launcher's record for a list item by package and activity class name.
 * It copies that record's b field into the item's icon and refreshes the adapter.
 */
package hello.mylauncher.freeze;

import android.support.v7.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import hello.mylauncher.MainActivity;

class AppInfoTask implements Runnable {

    final FreezeListActivity activity;
    final FreezeAppInfo item;
    final RecyclerView.Adapter callback;

    AppInfoTask(FreezeListActivity activity, FreezeAppInfo item, RecyclerView.Adapter callback) {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AppInfo appInfo = MainActivity.instance.q().k().a(
                    item.packageName, item.intent.getComponent().getClassName());
            item.icon = appInfo.b;
            callback.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
