/*
 * Resolves the grid entry at a position to the matching AppInfo held in the main model, then shows
 * the activity's menu for it. When no model entry is equal, the grid entry itself is used. Reads
 * the model through MainActivity.instance.
 */
package hello.mylauncher.appiconmanager.activity;

import hello.mylauncher.MainActivity;
import com.android.launcher3.AppInfo;
import com.android.launcher3.b_2;

class ApplyIconRunnable implements Runnable{

    final AppIconBrowseActivity activity;
    final int position;
    ApplyIconRunnable(AppIconBrowseActivity activity,int position)
    {
        this.activity=activity;
        this.position=position;
    }

    @Override
    public void run() {
        b_2 collection = MainActivity.instance.getModel().k();
        AppInfo selected = (AppInfo) activity.gridView.getItemAtPosition(position);
        AppInfo real = selected;
        // the last matching entry of the collection replaces the grid item
        for (AppInfo info : collection.a) {
            if (info.equals(real)) {
                real = info;
            }
        }
        activity.menu.show(activity, real);
    }
}
