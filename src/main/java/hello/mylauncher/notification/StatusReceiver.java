/*
 * Receives the custom update action plus Wi-Fi, connectivity, NSD, Bluetooth and location
 * broadcasts, and routes each to a CoreService refresh method. The Wi-Fi, connectivity and NSD
 * branches also call updateNotification right away; the Bluetooth and location branches call only
 * their refresh methods. Any exception inside the dispatch is printed rather than thrown, and an
 * action matching no branch is ignored.
 */
package hello.mylauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver extends BroadcastReceiver {
    final CoreService service;

    StatusReceiver(CoreService ns) {
        service = ns;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read outside the try, but a null action makes the first equals call throw inside it, so
        // that broadcast is only printed and dropped.
        String action = intent.getAction();
        try {
	        if (action.equals("HELLO_MYLAUNCHER_ACTION_UPDATE_NOTIFY")) {
	           // The extra is looked up under the service's own key and passed to handleToggle as
	           // is, so it is null when the sender left it out.
	           String type = intent.getStringExtra(service.extraKey);
	           System.out.println("  我想知道状态 type:" + type);
	           service.handleToggle(type);
	        } else if (intent.getAction().equals("android.net.wifi.RSSI_CHANGED")) {
				System.out.println(" 1111 找不到 数据流量又发生改变了 WIFI 强度变了 RSSI_CHANGED_ACTION.RSSI_CHANGED_ACTION");
				// Signal-strength changes refresh the Wi-Fi state before the notification is
				// rebuilt, so the rebuilt notification reflects the new reading.
				service.refreshWifiState();
				service.updateNotification();
			} else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
				System.out.println(" 2222 找不到 数据流量又发生改变了 WIFI 状态变了 NETWORK_STATE_CHANGED_ACTION.NETWORK_STATE_CHANGED_ACTION");
				// A network state change only rebuilds the notification; unlike the other Wi-Fi
				// actions, it does not refresh the Wi-Fi state first.
				service.updateNotification();
			} else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
				System.out.println(" 3333 找不到 数据流量又发生改变了 WIFI 强度变了 RSSI_CHANGED_ACTION.RSSI_CHANGED_ACTION");
				service.refreshWifiState();
				service.updateNotification();
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				System.out.println(" 44444 找不到 数据流量又发生改变了 ConnectivityManager.CONNECTIVITY_ACTION");
				// The receiver's context is passed on, not the service's.
				service.updateNetworkState(context);
				service.updateNotification();
			} else if (intent.getAction().equals("android.net.nsd.STATE_CHANGED")) {
				System.out.println(" 5555 找不到 数据流量又发生改变了 android.net.nsd.STATE_CHANGED");
				service.updateNotification();
			} else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				System.out.println(" 6666 找不到 数据流量又发生改变了 WIFI 强度变了 RSSI_CHANGED_ACTION.RSSI_CHANGED_ACTION");
				// All three Bluetooth actions lead to the same refreshBluetoothState call.
				service.refreshBluetoothState();
			} else if (action.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")) {
				System.out.println(" 7777 找不到 数据流量又发生改变了 WIFI 强度变了 RSSI_CHANGED_ACTION.RSSI_CHANGED_ACTION");
				service.refreshBluetoothState();
			} else if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
				System.out.println(" 8888 找不到 数据流量又发生改变了 ACTION_CONNECTION_STATE_CHANGED 强度变了 ACTION_CONNECTION_STATE_CHANGED.ACTION_CONNECTION_STATE_CHANGED");
				service.refreshBluetoothState();
			} else if (action.equals("android.location.PROVIDERS_CHANGED")) {
				System.out.println(" 9999 找不到 数据流量又发生改变了 PROVIDERS_CHANGED_ACTION 强度变了 PROVIDERS_CHANGED_ACTION.PROVIDERS_CHANGED_ACTION");
				// Location provider changes refresh the GPS state only.
				service.refreshGpsState();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
