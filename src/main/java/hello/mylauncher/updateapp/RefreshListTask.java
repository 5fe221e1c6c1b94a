/*
 * Runs on the main thread after loadApps has built and sorted appItems. It hides the loading view,
 * binds the list and shows the item count on the update-all label, for example label(3) for three
 * apps.
 */
package hello.mylauncher.updateapp;

import android.view.View;

import hello.mylauncher.R;

/**
 * 刷新列表的RUNNABLE
 */
class RefreshListTask implements Runnable {
    final UpdateAppActivity activity;

    RefreshListTask(UpdateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // onDestroy nulls both fields, so a task posted before the activity was destroyed returns
        // here without touching views.
        if (activity.loadingView == null || activity.appItems == null) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.showAppList(activity.appItems);
        activity.updateAllText.setText(activity.getString(R.string.update_btn_all_update) + "(" + activity.appItems.size() + ")");
    }
}
