/*
 * On any touch, hides the browse screen's hiddenPanel if it is showing. It then forwards the event
 * to headLayout and returns that onTouchEvent result as whether the touch was consumed.
 */
package hello.mylauncher.appiconmanager.activity;

import android.view.MotionEvent;
import android.view.View;

class BrowseTouchListener implements View.OnTouchListener {

    final AppIconBrowseActivity activity;
    BrowseTouchListener(AppIconBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.hiddenPanel.getVisibility() == View.VISIBLE) {
            activity.hiddenPanel.setVisibility(View.GONE);
        }
        return activity.headLayout.onTouchEvent(event);
    }
}
