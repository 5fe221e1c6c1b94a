/*
 * Content observer for the auto-rotation setting; on any change it asks the control panel activity
 * to redraw its toggle grid.
 */
package hello.mylauncher.notification;

import android.database.ContentObserver;
import android.os.Handler;

class RotationObserver extends ContentObserver {
    final ControlPanelActivity activity;

    RotationObserver(ControlPanelActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshAdapter();
    }
}
