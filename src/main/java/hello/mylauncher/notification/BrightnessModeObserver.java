/*
 * Content observer that, on any change to the brightness-mode setting it is registered for, asks
 * the control panel activity to redraw its toggle grid.
 */
package hello.mylauncher.notification;

import android.database.ContentObserver;
import android.os.Handler;

class BrightnessModeObserver extends ContentObserver {
    final ControlPanelActivity activity;

    BrightnessModeObserver(ControlPanelActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshAdapter();
    }
}
