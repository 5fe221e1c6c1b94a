/*
 * Item-action callback for the freeze list that either sends a first-time user to the root guide
 * or freezes the chosen app. On the freeze path it animates the view and removes the row from the
 * list adapter. It then schedules a list update 500 ms later on the activity handler and runs the
 * freeze itself on a new thread.
 */
package hello.mylauncher.freeze;

import android.content.Intent;
import android.view.View;

import hello.mylauncher.freeze.panel.FreezeListPresenter;
import hello.mylauncher.util.PreferenceUtils;

class FreezeActionListener implements FreezeListPresenter.ItemActionCallback {

    final FreezeListActivity activity;

    FreezeActionListener(FreezeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemAction(int position, FreezeAppInfo item, View view) {
        // the first freeze shows the root guide instead
        if (PreferenceUtils.getBoolean(activity, "is_first_freeze", true)) {
            Intent intent = new Intent(activity, FreezeHelpActivity.class);
            intent.putExtra("isGuide", true);
            activity.startActivity(intent);
            com.baidu.mobstat.e.a(activity, "freeze_first_root_success", "eventLabel", 1);
        } else {
            activity.showAnimation(view, item, true);
            activity.listLayout.j().notifyItemRemoved(position);
            activity.handler.postDelayed(new RestoreTask(this, item), 500);
            // The freeze runs on its own thread while the update waits on the handler, so the two
            // are not ordered against each other.
            new Thread(new RemoveTask(this, item)).start();
        }
        return false;
    }
}
