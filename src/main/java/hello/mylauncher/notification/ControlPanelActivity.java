/*
 * Control panel screen with a grid of toggles backed by ControlPanelAdapter, a brightness slider,
 * and data and settings buttons. onCreate binds the views, fills the grid and slider, then
 * registers content observers for system settings and a broadcast receiver for radio and
 * connectivity changes. Each of those callbacks calls refreshAdapter, which builds the adapter
 * once and afterwards only notifies it. Connectivity changes also drive the polling flag: on WiFi
 * a delayed task starts DataSyncWorker, which loops while polling is true. onPause and onDestroy
 * clear the flag, and onDestroy unregisters everything registered in onCreate.
 */
package hello.mylauncher.notification;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.DeviceSettings;
import hello.mylauncher.util.TaskExecutor;

public class ControlPanelActivity extends BaseActivity {

    private GridView gridView;
    SeekBar brightnessSeekBar;
    private Button dataButton;
    private Button settingButton;

    /**
     * Read by the DataSyncWorker loop on its own thread, which ends once this is false. onResume
     * never sets it back; only updateNetworkState on a WiFi connection does.
     */
    boolean polling = true;
    private ControlPanelReceiver receiver;
    private ControlPanelAdapter adapter;
    /**
     * Started on a fresh thread by DelayedStartTask, so several threads can share this one worker
     * instance.
     */
    Runnable pollTask = new DataSyncWorker(this);

    /**
     * Each Handler is created when the activity is constructed, so onChange callbacks are
     * delivered on the main thread and may touch views directly.
     */
    private ContentObserver brightnessObserver = new BrightnessObserver(this,  new Handler());

    private ContentObserver rotationObserver = new RotationObserver(this,  new Handler());

    private ContentObserver ringerObserver = new RingerObserver(this,  new Handler());

    private ContentObserver airplaneObserver = new AirplaneModeObserver(this,  new Handler());

    private ContentObserver brightnessModeObserver = new BrightnessModeObserver(this, new Handler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_control_panel, null);
        setContentView(rootView);

        // Order matters: setupControls uses the views that findViews binds, and observers are
        // registered only after the adapter exists.
        findViews();
        setupControls();
        registerObservers();
        blur(rootView, null);
    }

    /**
     * Worked case: an active WiFi network sets polling true and queues DelayedStartTask, which
     * starts the poll thread one second later; mobile data or no network sets polling false, and a
     * running loop exits after its current one-second sleep.
     */
    public void updateNetworkState(Context context)
    {
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo=connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, so it is treated like a disconnected
        // one.
        boolean isConnected=activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();

        logMessage2("   测试 ： 是否连接isConnected："+ isConnected);


        if (isConnected) {
            boolean isWiFi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
            logMessage2("   测试 ： 是否连接Wifi：isWiFi :"+ isWiFi);
            if(isWiFi)
            {
                polling = true;
                TaskExecutor.getInstance().execute(new DelayedStartTask(this));
            }else {
                polling = false;
            }
        } else {
            polling = false;
        }
    }

    private void registerObservers() {
        // The receiver is created only once, so a second call would reuse it rather than build a
        // new one.
        if (receiver == null) receiver = new ControlPanelReceiver();

        IntentFilter filter = new IntentFilter();

        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
                brightnessObserver);

        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                rotationObserver);

        // Watched by its raw key string rather than a Settings constant.
        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor("vibrate_when_ringing"), true,
                ringerObserver);

        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.AIRPLANE_MODE_ON), true,
                airplaneObserver);

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true,
                brightnessModeObserver);

        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        // Connectivity changes are the only action that does more than refresh the grid; see
        // ControlPanelReceiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.ANY_DATA_STATE");

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the data polling loop whenever the screen leaves the foreground.
        polling = false;
    }

    /**
     * Must run on the main thread because it touches the GridView; observers and the receiver call
     * it there, and background code posts to the handler instead.
     */
    final void refreshAdapter() {
        if (adapter  == null) {
            adapter = new ControlPanelAdapter(this, getHanlder());
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupControls() {

        refreshAdapter();

        int brightness = DeviceSettings.getScreenBrightness(this);
        brightnessSeekBar.setProgress(brightness);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        settingButton.setOnClickListener(new SettingsClickListener(this));

        dataButton.setOnClickListener(new DataClickListener(this));
    }

    /**
     * Writes the new brightness into system settings and then posts a notifyChange for its URI, so
     * BrightnessObserver fires and the slider is set from the stored value.
     */
    final void setBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                brightness);
        getHanlder().post(new BrightnessNotifyTask(this, resolver, uri));
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.gv_control_panel);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sb_control_panel_luminance);
        dataButton = (Button) findViewById(R.id.tv_control_panel_data_btn);
        settingButton = (Button) findViewById(R.id.tv_control_panel_setting_btn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing polling first ends any poll thread still running; each observer and the
        // receiver are then unregistered so none of them calls back into this destroyed activity.
        polling = false;
        if (brightnessObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
        if (brightnessModeObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessModeObserver);
        }
        if (airplaneObserver != null) {
            getContentResolver().unregisterContentObserver(airplaneObserver);
        }
        if (rotationObserver != null) {
            getContentResolver().unregisterContentObserver(rotationObserver);
        }
        if (ringerObserver != null) {
            getContentResolver().unregisterContentObserver(ringerObserver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    void logMessage2(String string) {
        System.out.println(string);
    }

    /**
     * Handles all broadcast actions registered in registerObservers; every action ends in a grid
     * refresh, and only a connectivity change also updates the polling state.
     */
    private class ControlPanelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    // Uses the base context to reach the connectivity service, so polling can
                    // start or stop as the network changes.
                    updateNetworkState(getBaseContext());
                    logMessage2("    测试： 联网状态改变：");


                    break;
                case "android.media.RINGER_MODE_CHANGED":
                    break;
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    break;
                case "android.location.PROVIDERS_CHANGED":
                    break;
                case "android.net.wifi.WIFI_STATE_CHANGED":
                    break;
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    break;
                case "android.intent.action.ANY_DATA_STATE":
                    break;
            }

            // Runs for every received action, including the cases that do nothing in the switch.
            refreshAdapter();
        }
    }


}
