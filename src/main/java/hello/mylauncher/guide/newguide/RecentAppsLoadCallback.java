/*
 * Stores the loaded item list as the guide activity's `recentApps`. A null result leaves the
 * previous value in place, and load errors are ignored.
 */
package hello.mylauncher.guide.newguide;

import java.util.ArrayList;

import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.model.AppInfo;

class RecentAppsLoadCallback implements ItemSource.Callback {
    final GuideNewActivity activity;

    RecentAppsLoadCallback(GuideNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        if (object != null) {
            activity.recentApps = (ArrayList<AppInfo>) object;
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
