/*
 * Reads and toggles device state for quick-settings style controls: ringer and vibration,
 * brightness mode, airplane mode, Wi-Fi and hotspot, rotation, Bluetooth, mobile data, GPS and a
 * camera-based flashlight. Simple flags go through Settings.System or Settings.Secure and the
 * matching system services. Hotspot and mobile-data control reach hidden framework methods by
 * reflection, and several setters fall back to opening a settings screen when the direct call
 * throws. Many failures are printed and turned into a default value (false, 0, -1 or null) instead
 * of being thrown. The flashlight keeps one Camera in a static field between calls, so every
 * setFlashlight(true) needs a later setFlashlight(false) to release it.
 */
package hello.mylauncher.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import hello.mylauncher.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceSettings {

    /**
     * Prints the current AudioManager ringer-mode constant and returns it.
     */
    public static int getRingerMode2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerModeNow = audioManager.getRingerMode();
        System.out.println(" 情景模式现状是："+ringerModeNow);
        return ringerModeNow;
    }

    public static void setRingerMode2(Context context, int ringerMode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(ringerMode);
    }

    public static void setSilentMode(Context context) {
        setRingerMode2(context, AudioManager.RINGER_MODE_SILENT);
    }

    public static void setNormalMode(Context context) {
        setRingerMode2(context, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Only RINGER_MODE_NORMAL counts; silent and vibrate both give false.
     */
    public static boolean isNormalMode(Context context) {
        int ringerModeNow = getRingerMode2(context);
        return ringerModeNow == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Only a stored 1 gives true; 0, any other value or a missing setting all give false.
     */
    public static boolean isVibrateWhenRinging(Context context) {
        try {
            int vibrate = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING);
            if(vibrate == 1){
                return true;
            }else if(vibrate == 0){
                 return false;
            }
        }catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Writing Settings.System values needs the app to hold the WRITE_SETTINGS permission, as do
     * the other putInt calls in this class.
     */
    public static void disableVibrateWhenRinging(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
    }

    public static void enableVibrateWhenRinging(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
    }

    public static void openSoundSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Returns the raw SCREEN_BRIGHTNESS value, or 0 when the setting does not exist.
     */
    public static int getScreenBrightness(Context context) {
        int screenBrightness = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * A missing setting reads as 0, manual mode; only 1, the automatic mode value, gives true.
     */
    public static boolean isAutoBrightness(Context context) {
        int i = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        if(i == 1){
            return true;
        }else if( i == 0){
            return false;
        }
        return false;

    }

    public static void disableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    public static void enableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
    }

    /**
     * Reads AIRPLANE_MODE_ON with a default of 0; only 1 counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (isAirplaneMode == 1) {
            return true;
        } else if( isAirplaneMode == 0){
            return false;
        }
        return false;
    }

    public static void openAirplaneSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Starts the same intent as openAirplaneSettings.
     */
    public static void openAirplaneSettingsFallback(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Starts the same intent as openAirplaneSettings.
     */
    public static void openAirplaneSettingsLegacy(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Calls the hidden WifiManager.getWifiApState by reflection and returns its int. Returns -1
     * when the method is missing or the call throws.
     */
    private static int getWifiApState(Context context) {
        int wifiApState = -1;
        try {
            WifiManager wifiManager = getWifiManager(context);
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            wifiApState = (int) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiApState;
    }

    public static WifiManager getWifiManager(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }

    /**
     * Treats either of two raw states, 13 or 12, as enabled, while -1 from a failed lookup counts
     * as off. When the first read is not 13, the state is fetched a second time, so it can change
     * between the two reads.
     */
    public static boolean isWifiApEnabled(Context context) {
        return getWifiApState(context) == 13 || getWifiApState(context) == 12;
    }

    /**
     * Uses the hidden getWifiApConfiguration to read the stored hotspot settings; returns null if
     * reflection or the call fails.
     */
    public static WifiConfiguration getWifiApConfig(Context context) {
        WifiConfiguration wifiConfiguration = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            wifiConfiguration = (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiConfiguration;
    }

    /**
     * Turns Wi-Fi client mode off first, then starts the hotspot through the hidden
     * setWifiApEnabled with true. It reuses the stored configuration when one can be read.
     * Otherwise it builds a new one named after the application label plus " Wifi", for example
     * "MyApp Wifi". Returns the result of the reflected call, or false if any step throws.
     */
    public static boolean enableWifiAp(Context context) {
        boolean enabled = false;
        try {
            WifiManager wifiManager = getWifiManager(context);
            wifiManager.setWifiEnabled(false);

            WifiConfiguration configuration = getWifiApConfig(context);
            if(configuration != null) {
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                enabled = (boolean) method.invoke(wifiManager, configuration, true);
            } else {
                configuration = new WifiConfiguration();
                configuration.SSID = context.getResources().getString(R.string.application_name) + " Wifi";
                // A random UUID with its four hyphens removed leaves 32 hex characters, and this
                // branch creates a new key each time it runs.
                configuration.preSharedKey = UUID.randomUUID().toString().replace("-", "");
                // WPA2_PSK
                configuration.allowedKeyManagement.set(4);

                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                enabled = (boolean) method.invoke(wifiManager, configuration, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Mirrors enableWifiAp but passes false, and Wi-Fi client mode stays off afterwards. When no
     * stored configuration can be read, a fresh one is built the same way and passed along.
     * Returns the reflected call's result, or false on any exception.
     */
    public static boolean disableWifiAp(Context context) {
        boolean disabled = false;
        try {
            WifiManager wifiManager = getWifiManager(context);
            wifiManager.setWifiEnabled(false);

            WifiConfiguration configuration = getWifiApConfig(context);
            if(configuration != null) {
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                disabled = (boolean) method.invoke(wifiManager, configuration, false);
            } else {
                configuration = new WifiConfiguration();
                configuration.SSID = context.getResources().getString(R.string.application_name) + " Wifi";
                configuration.preSharedKey = UUID.randomUUID().toString().replace("-", "");
                // WPA2_PSK
                configuration.allowedKeyManagement.set(4);

                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                disabled = (boolean) method.invoke(wifiManager, configuration, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return disabled;
    }

    /**
     * Tries three screens in order: the Settings app's TetherSettings activity by explicit
     * component, then the wireless settings screen, then the top-level settings screen. Each
     * fallback runs only if starting the previous one threw, and an exception from the last one
     * reaches the caller.
     */
    public static void openTetheringSettings(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(settingsIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
                Intent wifiIntent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(wifiIntent);
            }
        }

    }

    /**
     * Any non-zero ACCELEROMETER_ROTATION counts as enabled; a missing setting reads as 0.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
    }

    public static void disableAutoRotate(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void enableAutoRotate(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    public static void openDisplaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean isWifiEnabled2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        return wifiEnabled;
    }

    public static void disableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
    }

    public static void enableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * A radio that is still turning on already counts as enabled, while one turning off counts as
     * disabled. On a device without Bluetooth, getDefaultAdapter returns null, and the resulting
     * exception is caught and gives false.
     */
    public static boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            switch (bluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    return true;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    return false;
                case BluetoothAdapter.STATE_OFF:
                    return false;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * enable and disable only start an asynchronous state change, so isBluetoothEnabled called
     * right afterwards may still see a transitional state.
     */
    public static void disableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.disable();
    }

    public static void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.enable();
    }

    public static void openBluetoothSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Tries the hidden ConnectivityManager.getMobileDataEnabled first and getDataEnabled second,
     * both by reflection. If neither succeeds, it prints the first error and returns false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled");
            return (boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            try {
                Method method = connectivityManager.getClass().getMethod("getDataEnabled");
                return (boolean) method.invoke(connectivityManager);
            } catch (Exception e2){
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Tries three routes in order. First it reads the private mService field of
     * ConnectivityManager and calls setMobileDataEnabled(boolean) on that object. Next it tries a
     * setMobileDataEnabled(Boolean) declared on ConnectivityManager itself. Last, it opens the
     * data-roaming settings screen so the user can change data by hand.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Class.forName on the runtime class name resolves the same concrete class as
            // getClass, so getDeclaredField looks for mService on the actual implementation.
            Class iConnectivityManagerConstructorClass = Class.forName(connectivityManager.getClass().getName());
            Field iConnectivityManagerField = iConnectivityManagerConstructorClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            // setAccessible is needed because getDeclaredMethod can return a non-public method,
            // and invoking one otherwise throws IllegalAccessException.
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Method method = connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled", Boolean.class);
                method.invoke(connectivityManager, enabled);
            } catch (Exception e2){
                e2.printStackTrace();
                Intent dataRoamingSettingIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets the screen start from a Context that is not an
                // Activity.
                dataRoamingSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dataRoamingSettingIntent);
            }
        }
    }

    public static void openDataRoamingSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Both branches make the same Settings.Secure.isLocationProviderEnabled query for GPS, so the
     * version check does not change the result.
     */
    @SuppressWarnings("deprecation")
    public static boolean isGpsEnabled(Context context) {
        boolean enabled;
        if (CompatUtils.isSdkAtMost(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
        } else {
            enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
        }
        return enabled;
    }

    /**
     * Tries to write the GPS provider state directly; if that throws, the location settings screen
     * opens as a new task instead.
     */
    @SuppressWarnings("deprecation")
    public static void setGpsEnabled(Context context, boolean enabled) {
        try {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reflects the last outcome of setFlashlight: true only after a successful turn-on, and false
     * after turning off or after any exception.
     */
    public static boolean flashOn = false;

    public static boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Camera held open while the torch is lit; null whenever the flashlight is off or after a
     * failure.
     */
    private static Camera camera;

    /**
     * Opens the default camera lazily, then either sets torch mode and starts the preview, or sets
     * flash off, stops the preview and releases the camera. Returns true only when turning on
     * succeeds. Turning off returns false even when it works, and any exception releases the
     * camera, clears flashOn and returns false.
     */
    public static boolean setFlashlight(boolean on) {
        boolean setFlashlightSuccessfully = true;
        try {
            if(camera == null){
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            if (on) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.reconnect();
                camera.startPreview();
                camera.setParameters(parameters);
                flashOn = true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                // Clearing the field after release makes the next turn-on open a fresh camera, not
                // the released one.
                camera.release();
                camera = null;
                flashOn = false;
                setFlashlightSuccessfully = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flashOn = false;
            setFlashlightSuccessfully = false;
            // camera is still null here if Camera.open itself threw.
            if(camera != null){
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
        return setFlashlightSuccessfully;
    }
}
