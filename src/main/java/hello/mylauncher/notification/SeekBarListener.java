package hello.mylauncher.notification;

import android.widget.SeekBar;

import hello.mylauncher.util.DeviceSettings;
import hello.mylauncher.util.TaskExecutor;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ControlPanelActivity activity;

    SeekBarListener(ControlPanelActivity p) {
        activity = p;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
        // Auto-brightness is switched off on every change, before the new level is applied on
        // TaskExecutor; refreshAdapter then runs at once, possibly before that task finishes.
        DeviceSettings.disableAutoBrightness(activity);
        TaskExecutor.getInstance().execute(new ProgressUpdateTask(this, progress));
        activity.refreshAdapter();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
