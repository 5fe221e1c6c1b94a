/*
 * Backs the control panel's grid of quick-setting tiles and carries out each tile's action.
 * loadSettings reads a saved comma-separated order into sortOrder and reorders the icon and label
 * arrays once, so those arrays are indexed by display position. sortOrder maps a display position
 * back to a fixed tile id, which every state check and action switches on. getView shows the on or
 * off icon from isItemEnabled and attaches click listeners. A click reaches toggleItem through
 * ItemClickListener and TaskExecutor, then a delayed NotifyDataChangedTask on the handler redraws
 * the grid; a long press calls openItemSettings.
 */
package hello.mylauncher.notification;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.util.DeviceSettings;
import hello.mylauncher.util.PreferenceUtils;

public class ControlPanelAdapter extends BaseAdapter {
    /**
     * On-state drawables; after reorderItems, slot k holds the icon for display position k, not
     * for tile id k.
     */
    private int onIcons[];
    private int offIcons[];
    private Context context;
    /**
     * Display position to tile id: 0 rotation, 1 vibrate, 2 lock screen, 3 ring mode, 4 auto
     * brightness, 5 Bluetooth, 6 airplane, 7 mobile data, 8 GPS, 9 Wi-Fi, 10 hotspot, 11
     * flashlight.
     */
    private int[] sortOrder;
    /**
     * Number of tiles reported to the grid: 12 by default, or the number of entries in the saved
     * order.
     */
    private int itemCount;
    private String labels[];
    /**
     * Used to post the delayed redraw, since toggleItem is reached through TaskExecutor rather
     * than directly from the click callback.
     */
    private Handler handler;

    public ControlPanelAdapter(Context c, Handler h) {
        // Set before loadSettings because the default-order branch sizes sortOrder from it.
        itemCount = 12;
        context = c;
        handler = h;
        loadSettings();
    }

    private void loadSettings() {
        // An empty saved value gives the identity order 0..11. A value such as "11,0,1" gives
        // sortOrder {11,0,1} and itemCount 3, so only three tiles show, flashlight first. A
        // non-numeric entry throws NumberFormatException out of the constructor, and an id above
        // 11 fails in reorderItems.
        String s = PreferenceUtils.getString(context, "control_panel_sort", "");
        if (TextUtils.isEmpty(s)) {
            sortOrder = new int[itemCount];
            for (int i = 0; i < itemCount; i++) {
                sortOrder[i] = i;
            }
        } else {
            String as[] = s.split(",");
            int stack[] = new int[as.length];
            for (int j = 0; j < as.length; j++) {
                stack[j] = Integer.parseInt(as[j]);
            }
            this.sortOrder = stack;
            itemCount = as.length;
        }
        // Listed in tile-id order; reorderItems relies on index i here matching tile id i.
        onIcons = (new int[] { R.drawable.control_notify_screen_rotate_open,
                R.drawable.control_notify_vibrate_open, R.drawable.control_notify_lock_screen_open,
                R.drawable.control_notify_sound_open, R.drawable.control_notify_auto_light_open,
                R.drawable.control_notify_bluetooth_open, R.drawable.control_notify_fly_mode_open,
                R.drawable.control_notify_data_open, R.drawable.control_notify_gps_open,
                R.drawable.control_notify_wifi_open, R.drawable.control_notify_hot_wifi_open,
                R.drawable.control_notify_flashlight_open });
        // The lock-screen tile uses the same drawable in both arrays, and isItemEnabled always
        // reports it as on.
        offIcons = (new int[] { R.drawable.control_notify_screen_rotate_close,
                R.drawable.control_notify_vibrate_close, R.drawable.control_notify_lock_screen_open,
                R.drawable.control_notify_sound_close, R.drawable.control_notify_auto_light_close,
                R.drawable.control_notify_bluetooth_close, R.drawable.control_notify_fly_mode_close,
                R.drawable.control_notify_data_close, R.drawable.control_notify_gps_close,
                R.drawable.control_notify_wifi_close, R.drawable.control_notify_hot_wifi_close,
                R.drawable.control_notify_flashlight_close });
        // Must follow the same tile-id order as the icon arrays and hold an entry for every id
        // used in sortOrder.
        labels = context.getResources().getStringArray(R.array.control_panel_text_item);
        reorderItems();
    }

    // Arranges icons and labels in the saved sort order
    private void reorderItems() {
        // Copies are needed because the arrays are rewritten in place. With sortOrder {11,0}, slot
        // 0 takes the flashlight icon first; without the copy, slot 1 would then read that
        // overwritten slot instead of the rotation icon.
        int i[] = (int[]) onIcons.clone();
        int j[] = (int[]) offIcons.clone();
        String as[] = (String[]) labels.clone();
        // Only the first sortOrder.length slots are rewritten; any later slots keep their old
        // contents, and getCount keeps them hidden.
        for (int k = 0; k < sortOrder.length; k++) {
            int l = sortOrder[k];
            onIcons[k] = i[l];
            offIcons[k] = j[l];
            labels[k] = as[l];
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and never reuses convertView, so tags and listeners
        // from another position cannot carry over.
        convertView = View.inflate(context, R.layout.control_panel_gridview_item, null);
        ImageButton ib = (ImageButton) convertView.findViewById(R.id.ib_control_panel_item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.tv_control_panel_item_description);

        if (isItemEnabled(position)) {
            ib.setImageDrawable(context.getResources().getDrawable(onIcons[position]));
            // The tag records the state shown on the button.
            ib.setTag(Boolean.valueOf(true));
            text.setText(labels[position]);
        } else {
            ib.setImageDrawable(context.getResources().getDrawable(offIcons[position]));
            ib.setTag(Boolean.valueOf(false));
            text.setText(labels[position]);
        }
        // The listeners capture the display position; the adapter methods map it to a tile id
        // through sortOrder.
        convertView.setOnClickListener(new ItemClickListener(this, position));
        convertView.setOnLongClickListener(new ItemLongClickListener(this, position));
        return convertView;
    }

    // Long press: opens the system settings page belonging to the item
    void openItemSettings(int position) {
        // Switches on the tile id, not the position. Lock screen (2) and flashlight (11) have no
        // case, so a long press on them opens nothing.
        switch (sortOrder[position]) {
            case 0: //旋转屏幕
            	DeviceSettings.openDisplaySettings(context);
                break; 

            case 1: //震动
            	DeviceSettings.openSoundSettings(context);
                break;

            case 3: //情景模式
            	DeviceSettings.openSoundSettings(context);
                break;

            case 4: //自动亮度
            	DeviceSettings.openDisplaySettings(context);
                break;

            case 5: //蓝牙
            	DeviceSettings.openBluetoothSettings(context);
                break;

            case 6: //飞行模式
            	DeviceSettings.openAirplaneSettings(context);
                break;

            case 7: //数据
            	DeviceSettings.openDataRoamingSettings(context);
                break;

            case 8: //GPS定位
            	DeviceSettings.openLocationSettings(context);
                break;

            case 9: //wifi
            	DeviceSettings.openWifiSettings(context);
                break;

            case 10: //Hot wifi
            	DeviceSettings.openTetheringSettings(context);
                break;

            default:
                break;
        }
    }

	/**
	 * Reads each tile's current state and applies the opposite, except lock screen, which always
	 * tries to lock, and airplane mode, which opens a settings page in both branches. Whatever
	 * case ran, the redraw is posted 500 ms later, so getView rereads the state after the change
	 * has had time to apply.
	 */
	final void toggleItem(int position) {
        switch (sortOrder[position]) {
            case 0: // 旋转屏幕
                if (DeviceSettings.isAutoRotateEnabled(context)) {
                    DeviceSettings.disableAutoRotate(context);
                } else {
                	DeviceSettings.enableAutoRotate(context);	
                }
                break;

            case 1: // 震动
                if (DeviceSettings.isVibrateWhenRinging(context)) {
                	DeviceSettings.disableVibrateWhenRinging(context);
                } else {
                	DeviceSettings.enableVibrateWhenRinging(context);
                }
                break;

            case 2: // 锁屏
                try {
					// The catch lets toggleItem go on to post the redraw even when locking or
					// opening the admin settings fails.
					lockScreen();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;

            case 3: // 情景模式
                if (DeviceSettings.isNormalMode(context)) {
                	DeviceSettings.setSilentMode(context);
                } else {
                	DeviceSettings.setNormalMode(context);
                }
                break;

            case 4: // 自动亮度
                if (DeviceSettings.isAutoBrightness(context)) {
                	DeviceSettings.disableAutoBrightness(context);
                } else {
                	DeviceSettings.enableAutoBrightness(context);
                }
                break;

            case 5: // 蓝牙
                if (DeviceSettings.isBluetoothEnabled()) {
                	DeviceSettings.disableBluetooth();
                } else {
                	DeviceSettings.enableBluetooth();
                }
                break;

            case 6: // 飞行模式
                if (DeviceSettings.isAirplaneModeOn(context)) {
                	DeviceSettings.openAirplaneSettingsLegacy(context);
                } else {
                	DeviceSettings.openAirplaneSettingsFallback(context);
                }
                break;

            case 7:
                if (DeviceSettings.isMobileDataEnabled(context)) {
                    // The saved flag is written together with the new data state; isItemEnabled
                    // also writes it on every render, so it follows the last state seen.
                    PreferenceUtils.putBoolean2(context, "control_panel_data_setting", false);
                    DeviceSettings.setMobileDataEnabled(context, false);
                } else {
                	PreferenceUtils.putBoolean2(context, "control_panel_data_setting", true);
                	DeviceSettings.setMobileDataEnabled(context, true);
                }
                break;

            case 8:
                if (DeviceSettings.isGpsEnabled(context)) {
                	DeviceSettings.setGpsEnabled(context, false);
                } else {
                	DeviceSettings.setGpsEnabled(context, true);
                }
                break;

            case 9: // WIFI
                if (DeviceSettings.isWifiEnabled2(context)) {
                	DeviceSettings.disableWifi(context);
                } else {
                	DeviceSettings.enableWifi(context);
                }
                break;

            case 10: // Hot WiFi
                if (DeviceSettings.isWifiApEnabled(context)) {
                    // Before the hotspot goes off, records whether Wi-Fi is on now; when the
                    // hotspot is later turned on and that flag is true, Wi-Fi is enabled first,
                    // then the hotspot.
                    PreferenceUtils.putBoolean2(context, "hot_wifi_close_is_open_wifi", DeviceSettings.isWifiEnabled2(context));
                    DeviceSettings.disableWifiAp(context);
                } else {
                    if (PreferenceUtils.getBoolean(context, "hot_wifi_close_is_open_wifi", false))
                    	DeviceSettings.enableWifi(context);
                    DeviceSettings.enableWifiAp(context);
                }
                break;

            case 11: // 手电筒
                if (DeviceSettings.isFlashOn()) {
                	DeviceSettings.setFlashlight(false);
                } else {
                	DeviceSettings.setFlashlight(true);
                }
                break;

            default:
                break;
        }
        // Posted for every tile id, including ids with no case.
        handler.postDelayed(new NotifyDataChangedTask(this), 500L);
    }

    /**
     * Tile ids with no case leave the flag at false, so they show the off icon.
     */
    private boolean isItemEnabled(int position) {
        boolean flag = false;
        switch (sortOrder[position]) {
            case 0:
            	flag = DeviceSettings.isAutoRotateEnabled(context);
                break;

            case 1:
            	flag = DeviceSettings.isVibrateWhenRinging(context);
                break;

            case 2:
            	flag = true;
                break;

            case 3:
            	flag = DeviceSettings.isNormalMode(context);
                break;

            case 4:
            	flag = DeviceSettings.isAutoBrightness(context);
                break;

            case 5:
            	flag = DeviceSettings.isBluetoothEnabled();
                break;

            case 6:
            	flag = DeviceSettings.isAirplaneModeOn(context);
                break;

            case 7:
            	flag = DeviceSettings.isMobileDataEnabled(context);
                // Rendering has a side effect: each time the data tile is drawn, the current data
                // state is saved to preferences.
                PreferenceUtils.putBoolean2(context, "control_panel_data_setting", flag);
                break;
                
            case 8:
            	flag = DeviceSettings.isGpsEnabled(context);
                break;

            case 9:
            	flag = DeviceSettings.isWifiEnabled2(context);
                break;

            case 10:
            	flag = DeviceSettings.isWifiApEnabled(context);
                break;

            case 11:
            	flag = DeviceSettings.isFlashOn();
                break;
        }
        return flag;
    }

    private void lockScreen(){
        // Locks at once and finishes the activity only when LockScreenReceiver is an active device
        // admin; otherwise the user is sent to activate it. The finish call casts context to
        // Activity, so a non-Activity context would throw here.
        DevicePolicyManager policyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(context, LockScreenReceiver.class);
        if(policyManager.isAdminActive(componentName)){
            policyManager.lockNow();
            ((Activity)context).finish();
        }else{
        	openDeviceAdminSettings(componentName);
        }
    }
    
    // Opens the device admin list; falls back to the add-device-admin request
    private void openDeviceAdminSettings(ComponentName componentName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // First tries the system Settings device-admin list by explicit class. If that start
            // throws, for example when the activity does not exist, it falls back to the
            // add-device-admin request for this receiver. Only the fallback adds
            // FLAG_ACTIVITY_NEW_TASK.
            ComponentName cn = new ComponentName("com.android.settings",
                    "com.android.settings.DeviceAdminSettings");
            intent.setClassName(cn.getPackageName(), cn.getClassName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "一键锁屏");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
