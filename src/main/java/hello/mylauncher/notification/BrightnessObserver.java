/*
 * When the screen brightness setting changes, reads the current value through DeviceSettings and
 * moves the activity's brightness slider to it, so the slider follows changes made outside this
 * screen.
 */
package hello.mylauncher.notification;

import android.database.ContentObserver;
import android.os.Handler;

import hello.mylauncher.util.DeviceSettings;

class BrightnessObserver extends ContentObserver {
    final ControlPanelActivity activity;

    BrightnessObserver(ControlPanelActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        int brightness = DeviceSettings.getScreenBrightness(activity);
        activity.brightnessSeekBar.setProgress(brightness);
    }
}
