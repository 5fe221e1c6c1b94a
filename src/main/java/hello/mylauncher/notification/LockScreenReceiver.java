/*
 * Device admin receiver that keeps every default DeviceAdminReceiver behavior and adds none of its
 * own.
 */
package hello.mylauncher.notification;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenReceiver extends DeviceAdminReceiver {
	
	public LockScreenReceiver() {
		super();
	}
	
}
