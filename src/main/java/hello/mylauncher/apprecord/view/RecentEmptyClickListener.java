/*
 * Tapping the empty-list text calls RecentlyAppView.openAllApps, which closes the all-apps UI.
 */
package hello.mylauncher.apprecord.view;

import android.view.View;

class RecentEmptyClickListener implements View.OnClickListener {
    final RecentlyAppView owner;
    RecentEmptyClickListener(RecentlyAppView recentlyAppView) {
        this.owner = recentlyAppView;
    }
    @Override
    public void onClick(View v) {
        owner.openAllApps();
    }
}
