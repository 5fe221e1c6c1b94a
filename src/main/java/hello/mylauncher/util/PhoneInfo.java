/*
 * Reads and logs the telephony device ID.
 */
package hello.mylauncher.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	public static String getImei(Context context) {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		Logger.logInfo("PhoneModel", "获取到的 imei =  " + imei);
		// Accepts only IDs longer than 10 characters after trimming and not equal to fifteen
		// zeros; it returns the untrimmed value, or null otherwise.
		if (null != imei && imei.trim().length() > 10
				&& !imei.trim().equals("000000000000000")) {
			return imei;
		}
		return null;

	}
}
