package hello.mylauncher.notification;

import android.view.View;

import hello.mylauncher.util.DeviceSettings;

/**
 * “流量”按钮：打开移动数据设置页
 */
class DataClickListener implements View.OnClickListener {
    final ControlPanelActivity activity;

    DataClickListener(ControlPanelActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View v) {
        DeviceSettings.openDataRoamingSettings(activity);
    }
}
