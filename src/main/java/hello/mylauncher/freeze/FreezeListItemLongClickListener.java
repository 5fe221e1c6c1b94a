/*
 * Long-click handler for the freeze list that passes the pressed app's package name and label to
 * the launcher store's saveSetting.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.widget.AdapterView;

import hello.mylauncher.business.factory.LauncherFactory;

import java.util.List;

class FreezeListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FreezeListActivity activity;

    FreezeListItemLongClickListener(FreezeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        List<FreezeAppInfo> list = activity.adapter.getItems();
        // A position at or past the list size does nothing.
        if (position < list.size()) {
            FreezeAppInfo item = list.get(position);
            LauncherFactory.getLauncherStore().saveSetting(activity, item.packageName, (String) item.label);
        }
        // It returns true in every case, which marks the long click as consumed, so no ordinary
        // item click follows it.
        return true;
    }
}
