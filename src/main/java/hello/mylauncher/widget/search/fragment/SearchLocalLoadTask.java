/*
 * Background task that reloads the installed app list into the local search fragment. It fetches
 * all entries from the app info provider, then empties the fragment's apps list or creates one
 * when it is null. Each fetched entry is then handed to addAppItem.
 */
package hello.mylauncher.widget.search.fragment;

import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

import java.util.ArrayList;
import java.util.List;

class SearchLocalLoadTask implements Runnable {

    @Override
    public void run() {

        List list = ApiFactory.getAppInfoProvider().getItems(activity);
        synchronized (this) {
            if (fragment.apps != null) {
                fragment.apps.clear();
            } else {
                fragment.apps = new ArrayList<AppInfo>();
            }
        }
        // The raw list is cast per element while iterating, so any element that is not an AppInfo
        // fails with ClassCastException partway through the loop.
        for (AppInfo appInfo : (List<AppInfo>) list) {
            fragment.addAppItem(appInfo);
        }
    }

    final SearchLocalFragment fragment;
    final WidgetSearchActivity activity;

    SearchLocalLoadTask(SearchLocalFragment fragment, WidgetSearchActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }
}
