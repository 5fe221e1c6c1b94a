/*
 * Finishes the recent-apps activity on a click; RecentlyAppActivity sets it on its whole view when
 * it stays open as its own screen.
 */
package hello.mylauncher.apprecord;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final RecentlyAppActivity activity;

    FinishOnClickListener(RecentlyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
