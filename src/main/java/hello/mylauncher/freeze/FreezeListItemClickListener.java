/*
 * Item-click handler for the freeze list that removes the tapped app from the adapter's list and
 * updates the stored freeze list. It then starts a check of whether the app is still disabled.
 * After 500 ms it posts an empty-list check.
 */
package hello.mylauncher.freeze;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class FreezeListItemClickListener implements AdapterView.OnItemClickListener {

    final FreezeListActivity activity;

    FreezeListItemClickListener(FreezeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            List<FreezeAppInfo> list = activity.adapter.getItems();
            // A null list or a position at or past its size is ignored, as is a negative position.
            if (list != null && position < list.size()) {
                FreezeAppInfo item = list.get(position);
                activity.showAnimation(view, item, false);
                // The item leaves the adapter's own list before notifyItemRemoved, so the
                // adapter's count matches the change it reports.
                list.remove(item);
                activity.freezeManager.isItemValid(item);
                activity.adapter.notifyItemRemoved(position);
                activity.updateFreezeList(item, true);
                activity.checkAppDisabled(item.packageName, (String) item.label, item);
                activity.handler.postDelayed(new EmptyCheckTask(this, list), 500);
            }
        }
    }
}
