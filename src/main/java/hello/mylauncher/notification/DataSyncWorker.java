/*
 * Poll loop that runs on a background thread: while the activity's polling flag stays true, it
 * sleeps one second and compares the real mobile-data state with the stored
 * control_panel_data_setting preference, which defaults to false. When the two differ, it posts a
 * RefreshAdapterTask to the activity's handler.
 */
package hello.mylauncher.notification;

import android.os.SystemClock;

import hello.mylauncher.util.DeviceSettings;
import hello.mylauncher.util.PreferenceUtils;

class DataSyncWorker implements Runnable {
    final ControlPanelActivity activity;

    DataSyncWorker(ControlPanelActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.logMessage2("   测试 ： 是否连接 开启任务线程ing~：");
        while (activity.polling) {
            SystemClock.sleep(1000);
            boolean dataStatus = DeviceSettings.isMobileDataEnabled(activity.getBaseContext());
            boolean dataOpen = PreferenceUtils.getBoolean(activity.getBaseContext(), "control_panel_data_setting", false);
            activity.logMessage2("   测试： 本地状态和实际状态比较中：dataOpen："+dataOpen +" dataStatus:"+dataStatus);
            if(dataOpen != dataStatus){
                activity.getHanlder().post(new RefreshAdapterTask(this));
            }
        }
    }


}
