/*
 * Taps on blank grid space call openAllApps on the adapter's outer RecentlyAppView, and the
 * listener reports true to MyGridView.
 */
package hello.mylauncher.apprecord.view;

import hello.mylauncher.util.view.MyGridView;

class BlankTouchListener implements MyGridView.OnTouchBlankPositionListener {
    final RecentlyAppView.RecentAppAdapter owner;
    BlankTouchListener(RecentlyAppView.RecentAppAdapter recentAppAdapter) {
        this.owner = recentAppAdapter;
    }
    @Override
    public boolean onTouchBlankPosition() {
        owner.outerView.openAllApps();
        return true;
    }
}
