/*
 * Content observer that, on any change to the setting it is registered for, asks the control panel
 * activity to redraw its toggle grid through refreshAdapter.
 */
package hello.mylauncher.notification;

import android.database.ContentObserver;
import android.os.Handler;

class AirplaneModeObserver extends ContentObserver {
    final ControlPanelActivity activity;

    AirplaneModeObserver(ControlPanelActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshAdapter();
    }
}
