/*
 * Hides the choose screen's operation menu when any touch arrives while it is visible.
 */
package hello.mylauncher.appiconmanager.activity;

import android.view.MotionEvent;
import android.view.View;

class ChooseTouchListener implements View.OnTouchListener {

    final AppIconChooseActivity activity;

    ChooseTouchListener(AppIconChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.operationMenu.getVisibility() == View.VISIBLE) {
            activity.operationMenu.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
