/*
 * Closes the activity's operation menu on any touch on the list and returns false, so the ListView
 * still gets the event and scrolls or handles clicks as usual.
 */
package hello.mylauncher.updateapp;

import android.view.MotionEvent;
import android.view.View;

/**
 * 抽取出来管理列表内部的ONTOUCHTLISTENER
 */
class HideMenuTouchListener implements View.OnTouchListener {
    final UpdateAppActivity activity;

    HideMenuTouchListener(UpdateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideMenuIfShown();
        return false;
    }
}
