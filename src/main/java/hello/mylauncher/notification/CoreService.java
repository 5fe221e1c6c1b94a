/*
 * Runs a foreground service whose notification carries toggle buttons for Wi-Fi, Bluetooth, mobile
 * data, flashlight and GPS, plus an icon that opens ControlPanelActivity. Each toggle button sends
 * a broadcast with the update action and an extra naming the feature, which reaches receiver, a
 * StatusReceiver built around this service, together with system Wi-Fi, Bluetooth, location and
 * connectivity changes. The refresh methods read the real device state into the boolean fields,
 * and updateNotification then redraws every icon from those fields and re-posts the notification.
 * handleToggle refreshes all states, flips one field and applies it through a set method. While
 * the active network is Wi-Fi, updateNetworkState keeps a thread running StatusPollTask.
 */
package hello.mylauncher.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import hello.mylauncher.R;
import hello.mylauncher.util.CompatUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CoreService extends Service {
	/**
	 * Action shared by all five toggle broadcasts; onCreate registers it only for senders holding
	 * the update permission.
	 */
	private final String updateAction = "HELLO_MYLAUNCHER_ACTION_UPDATE_NOTIFY";
	/**
	 * Extra whose value is one of the five feature keys below; handleToggle matches against
	 * exactly these strings.
	 */
	String extraKey = "update_notify";
	private String wifiKey = "wifi";
	private String dataKey = "data";
	private String flashlightKey = "flashlight";
	private String bluetoothKey = "bluetooth";
	private String gpsKey = "gps";
	
	/**
	 * Open only while it is needed: it is released when the torch turns out off, on the torch-off
	 * path, on any camera failure and in onDestroy.
	 */
	private Camera camera;

	private Notification notification;
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Cached feature states: they are written by the refresh and toggle methods and read only by
	 * updateNotification to choose icons.
	 */
	private boolean bluetoothEnabled;
	private boolean flashlightOn;
	private boolean wifiEnabled;
	private boolean gpsEnabled;
	boolean dataEnabled;
	
	/**
	 * Set true only when updateNetworkState sees a Wi-Fi connection, and false on other networks,
	 * on no network, on unbind and on destroy.
	 */
	boolean running = true;
	private Thread pollThread;
	private long timestamp = 123456789l;
	
	/**
	 * Posts the toast runnables; a Handler built with no Looper argument binds to the thread that
	 * constructs the service.
	 */
	Handler handler = new MessageHandler();

	static class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Small icon, ticker text and a fixed time value; the custom layout below replaces the
		// default body.
		notification = new Notification(R.drawable.transparent, getString(R.string.mylauncher_run), timestamp);
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notify_tools);

		// Every refresh already calls updateNotification, so the notification is posted once per
		// feature here, before the click intents are attached.
		try {
			initStates();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent wifiIntent = new Intent(updateAction);
		wifiIntent.putExtra(extraKey, wifiKey);

		Intent bluetoothIntent = new Intent(updateAction);
		bluetoothIntent.putExtra(extraKey, bluetoothKey);

		Intent dataIntent = new Intent(updateAction);
		dataIntent.putExtra(extraKey, dataKey);
		
		Intent flashlightIntent = new Intent(updateAction);
		flashlightIntent.putExtra(extraKey, flashlightKey);
		
		Intent gpsIntent = new Intent(updateAction);
		gpsIntent.putExtra(extraKey, gpsKey);
		
		// Request codes 0 to 4 keep the five PendingIntents apart: the intents differ only in
		// extras, which do not count for PendingIntent identity, so one shared code with
		// FLAG_UPDATE_CURRENT would give every button the last extra written.
		PendingIntent pendingIntentWifi = PendingIntent.getBroadcast(
				getBaseContext(), 0, wifiIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingIntentBluetooth = PendingIntent.getBroadcast(
				getBaseContext(), 1, bluetoothIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingIntentData = PendingIntent.getBroadcast(
				getBaseContext(), 2, dataIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		PendingIntent pendingIntentFlashlight = PendingIntent.getBroadcast(
				getBaseContext(), 3, flashlightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingIntentGps = PendingIntent.getBroadcast(
				getBaseContext(), 4, gpsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent moreIntent = new Intent(getBaseContext(), ControlPanelActivity.class);
		PendingIntent pendingMore = PendingIntent.getActivity(
				getBaseContext(), 5, moreIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.contentView.setOnClickPendingIntent(R.id.ib_notify_wifi, pendingIntentWifi);
		notification.contentView.setOnClickPendingIntent(R.id.ib_notify_bluetooth, pendingIntentBluetooth);
		notification.contentView.setOnClickPendingIntent(R.id.ib_notify_data, pendingIntentData);
		notification.contentView.setOnClickPendingIntent(R.id.ib_notify_flashlight, pendingIntentFlashlight);
		notification.contentView.setOnClickPendingIntent(R.id.ib_notify_gps, pendingIntentGps);
		notification.contentView.setOnClickPendingIntent(R.id.iv_notify_more_icon, pendingMore);
		
		// The drawable id doubles as the notification id; updateNotification reuses it, so each
		// later post replaces this notification instead of adding one.
		startForeground(R.drawable.mylauncher_main_icon, notification);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// The same receiver is registered a second time, so it gets system state changes without a
		// permission check, while the toggle action is restricted by permission.
		registerReceiver(receiver, new IntentFilter(updateAction), "hello.mylauncher.permission.UPDATE_NOTIFY", null);

		// Starts the poll thread at once if the device is already on Wi-Fi.
		updateNetworkState(getBaseContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		running = false;
		if (receiver != null) unregisterReceiver(receiver);
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		running = false;
		// Only the reference is cleared; the thread object itself is not interrupted here.
		if (pollThread != null) pollThread = null;
		return super.onUnbind(intent);
	}

	private final BroadcastReceiver receiver = new StatusReceiver(this);
	
	Runnable pollTask = new StatusPollTask(this);

	/**
	 * For example, with Wi-Fi connected, running becomes true and a poll thread starts unless one
	 * is still alive; on mobile data or with no connection, running becomes false and only the
	 * data icon is refreshed.
	 */
	public void updateNetworkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();

		boolean isConnected = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
		if (isConnected) {
			boolean isWiFi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
			if (isWiFi) {
				running = true;
				// Keeps at most one live poll thread, replacing one that has finished.
				if (pollThread == null || !pollThread.isAlive()) {
					pollThread = new Thread(pollTask);
					pollThread.start();
				}
			} else {
				running = false;
				refreshDataState();
			}
		} else {
			running = false;
			refreshDataState();
		}
	}

	private void initStates() {
		refreshWifiState();
		refreshBluetoothState();
		refreshFlashlightState();
		refreshDataState();
		refreshGpsState();
	}

	final void refreshGpsState() {
		try {
			gpsEnabled = isGpsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateNotification();
	}

	final void refreshDataState() {
		dataEnabled = isMobileDataEnabled();
		updateNotification();
	}

	/**
	 * isFlashlightOn opens the camera to read its mode, so the camera is released again unless the
	 * torch is actually on.
	 */
	private void refreshFlashlightState() {
		flashlightOn = isFlashlightOn();
		if (camera != null && !flashlightOn) {
			camera.release();
			camera = null;
		}
		updateNotification();
	}

	final void refreshBluetoothState() {
		try {
			// Transitional states count as their target, so a turning-on adapter already shows as
			// on; an unknown state keeps the previous value, and a failing lookup is only logged.
			switch (getBluetoothState()) {
			case BluetoothAdapter.STATE_OFF:
				bluetoothEnabled = false;
				break;
			case BluetoothAdapter.STATE_ON:
				bluetoothEnabled = true;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				bluetoothEnabled = true;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				bluetoothEnabled = false;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateNotification();
	}

	final void refreshWifiState() {
		String ssid = getWifiSsid();
		// Null means Wi-Fi is disabled; an empty string, meaning no connection info, and any SSID
		// both count as enabled.
		if (ssid == null) {
			wifiEnabled = false;
		} else if (ssid.equals("")) {
			wifiEnabled = true;
		} else {
			wifiEnabled = true;
		}
		updateNotification();
	}

	/**
	 * Reports true only if the camera is in torch mode; devices without flash return a null mode,
	 * which throws and ends in the catch below.
	 */
	private boolean isFlashlightOn() {
		try {
			if (camera == null) {
				camera = Camera.open();
			}

			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
				camera = null;
			}
			// A toast is posted only when the application context is an Activity.
			if (handler != null 
					&& getApplicationContext() != null
					&& getApplicationContext() instanceof Activity)
				handler.post(new CameraFailedToast(this));
		}
		return false;
	}

	/**
	 * Reads the GPS provider flag from secure settings through the content resolver.
	 */
	private boolean isGpsEnabled() {
		if (CompatUtils.isSdkAtMost(18))
			return Settings.Secure.isLocationProviderEnabled(
					getBaseContext().getContentResolver(),
					LocationManager.GPS_PROVIDER);
		else
			return Settings.Secure.isLocationProviderEnabled(
					getBaseContext().getContentResolver(),
					LocationManager.GPS_PROVIDER);
	}

	/**
	 * Tries getMobileDataEnabled by reflection, then getDataEnabled, and returns false if both
	 * fail.
	 */
	public boolean isMobileDataEnabled() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE);
		}

		try {
			Method getMobileDataEnabledMethod = connectivityManager.getClass()
					.getMethod("getMobileDataEnabled");
			Boolean enabled = (Boolean) getMobileDataEnabledMethod
					.invoke(connectivityManager);
			return enabled;
		} catch (Exception e) {
			try {
				Method getDataEnabledMethod = connectivityManager.getClass().getMethod("getDataEnabled");
				Boolean enabled = (Boolean) getDataEnabledMethod.invoke(connectivityManager);
				return enabled;
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, so getState
	 * then throws; refreshBluetoothState catches that and keeps the old value.
	 */
	private int getBluetoothState() {
		if (bluetoothAdapter == null)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		int state = bluetoothAdapter.getState();
		return state;
	}

	@SuppressWarnings({ "deprecation" })
	private String getWifiSsid() {
		if (wifiManager == null)
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String ssid = null;
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				ssid = wifiInfo.getSSID();
			} else {
				ssid = "";
			}
		}

		return ssid;
	}

	/**
	 * Refreshing first makes each flip start from the device's actual state rather than a stale
	 * field; extra must be non-null, and an unknown key only refreshes.
	 */
	void handleToggle(String extra) {
		initStates();
		if (extra.equals(wifiKey)) {
			toggleWifi();
		} else if (extra.equals(bluetoothKey)) {
			toggleBluetooth();
		} else if (extra.equals(dataKey)) {
			toggleData();
		} else if (extra.equals(flashlightKey)) {
			toggleFlashlight();
		} else if (extra.equals(gpsKey)) {
			toggleGps();
		}
	}

	/**
	 * Each toggle flips its cached field before applying it, so the icon can follow even before
	 * the device reports back.
	 */
	private void toggleGps() {
		gpsEnabled = !gpsEnabled;
		setGpsEnabled(gpsEnabled);
	}

	private void toggleFlashlight() {
		flashlightOn = !flashlightOn;
		setFlashlight(flashlightOn);
	}

	private void toggleData() {
		dataEnabled = !dataEnabled;
		setMobileData(dataEnabled);
	}

	private void toggleBluetooth() {
		bluetoothEnabled = !bluetoothEnabled;
		setBluetooth(bluetoothEnabled);
	}

	private void toggleWifi() {
		wifiEnabled = !wifiEnabled;
		setWifi(wifiEnabled);
	}

	/**
	 * Torch on leaves the camera open with preview running; torch off, or any failure, stops the
	 * preview and releases the camera, and a failure also forces flashlightOn to false before the
	 * redraw.
	 */
	private void setFlashlight(boolean enable) {
		try {
			if (camera == null) {
				camera = Camera.open();
			}

			Camera.Parameters parameters = camera.getParameters();
			if (enable) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.reconnect();
				camera.startPreview();
				camera.setParameters(parameters);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flashlightOn = false;
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			if (handler != null 
					&& getApplicationContext() != null 
					&& getApplicationContext() instanceof Activity)
				handler.post(new CameraBusyToast(this));
		}
		updateNotification();
	}

	/**
	 * Writing the secure setting throws for ordinary apps on many systems; the fallback opens the
	 * location settings screen in a new task, which a service context needs, and collapses the
	 * status bar so that screen is visible.
	 */
	private void setGpsEnabled(boolean enabled) {
		try {
			Settings.Secure.setLocationProviderEnabled(getBaseContext()
					.getContentResolver(), LocationManager.GPS_PROVIDER,
					enabled);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			collapseStatusBar(getBaseContext());
		}
	}

	/**
	 * Three attempts in order: call setMobileDataEnabled(boolean) on the private mService object
	 * inside ConnectivityManager, then a setMobileDataEnabled(Boolean) method on
	 * ConnectivityManager itself, then open the data roaming settings screen.
	 */
	private void setMobileData(boolean enabled) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		}

		try {
			Class<?> connectivityManagerClass = Class
					.forName(connectivityManager.getClass().getName());
			Field iConnectivityManagerField = connectivityManagerClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(connectivityManager);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Method setMobileDataEnabledMethod = connectivityManager
						.getClass().getDeclaredMethod("setMobileDataEnabled", Boolean.class);
				setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
			} catch (Exception e1) {
				e1.printStackTrace();
				Intent intent = new Intent(
						android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				collapseStatusBar(getBaseContext());
			}
		} finally {
			// Runs whatever path succeeded, so the icon is redrawn from the re-read data state
			// rather than from the flipped field.
			refreshDataState();
		}
	}

	/**
	 * Enabling and disabling are asynchronous and this method does not redraw; the icon changes
	 * only on a later Bluetooth refresh.
	 */
	private void setBluetooth(boolean enabled) {
		if (bluetoothAdapter == null)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (enabled) {
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.disable();
		}
	}

	private void setWifi(boolean enabled) {
		if (wifiManager == null)
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enabled);
		// Redraws at once from the flipped field, before the Wi-Fi state change has finished.
		updateNotification();
	}

	/**
	 * Each feature shows its plain drawable when on and its press variant when off; the
	 * RemoteViews only take effect after the startForeground re-post at the end.
	 */
	void updateNotification() {
		if (wifiEnabled) {
			notification.contentView.setImageViewResource(R.id.ib_notify_wifi,
					R.drawable.notify_wifi);
		} else {
			notification.contentView.setImageViewResource(R.id.ib_notify_wifi,
					R.drawable.notify_wifi_press);
		}

		if (gpsEnabled) {
			notification.contentView.setImageViewResource(R.id.ib_notify_gps,
					R.drawable.notify_gps);
		} else {
			notification.contentView.setImageViewResource(R.id.ib_notify_gps,
					R.drawable.notify_gps_press);
		}

		if (flashlightOn) {
			notification.contentView.setImageViewResource(
					R.id.ib_notify_flashlight, R.drawable.notify_flashlight);
		} else {
			notification.contentView.setImageViewResource(
					R.id.ib_notify_flashlight,
					R.drawable.notify_flashlight_press);
		}

		if (dataEnabled) {
			notification.contentView.setImageViewResource(R.id.ib_notify_data,
					R.drawable.notify_data);
		} else {
			notification.contentView.setImageViewResource(R.id.ib_notify_data,
					R.drawable.notify_data_press);
		}

		if (bluetoothEnabled) {
			notification.contentView.setImageViewResource(
					R.id.ib_notify_bluetooth, R.drawable.notify_bluetooth);
		} else {
			notification.contentView.setImageViewResource(
					R.id.ib_notify_bluetooth, R.drawable.notify_bluetooth_press);
		}

		startForeground(R.drawable.mylauncher_main_icon, notification);
	}

	/**
	 * Uses the statusbar system service by reflection: collapse on API 16 and below,
	 * collapsePanels above; failures are only logged.
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method method = null;
			if (Build.VERSION.SDK_INT <= 16) {
				method = statusBarService.getClass().getMethod("collapse");
			} else {
				method = statusBarService.getClass().getMethod("collapsePanels");
			}
			method.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
