/*
 * Produces one identifier per device and one per SIM, and keeps them in this app's KVManager store
 * so the same values come back on later calls. getGUDID and getGUSID read the stored value first
 * and resolve a new one only when it is empty. A new value comes from a telephony id that passes
 * the format checks, or a storage card CID for the SIM id, or else a random UUID. Resolved values
 * are also cached in static fields for the life of the process.
 */
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sohu.android.plugin.keyvalue.KVManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
* 负责计算和保存一个设备唯一识别码
*/
public class DeviceUUIDUtils {
private static String deviceIdCache;
private static String subscriberIdCache;

/**
 * Accepts only digits and uppercase A-F, so lowercase letters make it false; an empty string gives
 * true.
 */
private static boolean isHexString(String str) {
	boolean rv = true;
	for (int i = 0; i < str.length(); i++) {
		char c = str.charAt(i);
		if (c >= '0' && c <= '9') continue;
		if (c >= 'A' && c <= 'F') continue;
		rv = false;
		break;
	}
	return rv;
}

private static String resolveDeviceId(Context mContext) {
	if (deviceIdCache != null) return deviceIdCache;
	try {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		deviceIdCache = tm.getDeviceId();
	} catch (Exception e) {
		e.printStackTrace();
	}
	// An id that fails isValidImei, including a null one, is replaced by a random UUID. An id that
	// passes is kept only if isHexString also accepts it, e.g. a 15-digit numeric id whose leading
	// digits are not all the same.
	boolean isAllZero = isValidImei(deviceIdCache);
	boolean wentWrong = (isAllZero ? !isHexString(deviceIdCache) : !isAllZero);
	if (wentWrong) {
		deviceIdCache = UUID.randomUUID().toString();
	}
	return deviceIdCache;
}

private static String resolveSubscriberId(Context mContext) {
	if (subscriberIdCache != null) return subscriberIdCache;
	try {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		subscriberIdCache = tm.getSubscriberId();
	} catch (Exception e) {
		e.printStackTrace();
	}
	// An invalid subscriber id falls back to the first line of a storage card CID, read from
	// mmcblk0 and then mmcblk1. The CID is used only when it is exactly 32 characters long;
	// otherwise a random UUID is used.
	if (!isValidImei(subscriberIdCache)) {
		String cid = readCid();
		if ((!TextUtils.isEmpty(cid)) && cid.length() == 32) {
			subscriberIdCache = cid;
		} else {
			subscriberIdCache = UUID.randomUUID().toString();
		}
	}
	return subscriberIdCache;
}

private static String readSdCardCid(int i) throws IOException {
	return new BufferedReader(new FileReader(String.format("/sys/block/mmcblk%d/device/cid", i))).readLine();
}

private static String readCid() {
	try {
		return readSdCardCid(0);
	} catch (IOException e) {
	}
	try {
		return readSdCardCid(1);
	} catch (IOException e) {
	}
	return null;
}

//check if a string imei is real
private static boolean isValidImei(String imei) {
	if (TextUtils.isEmpty(imei) || (imei.length() != 14 && imei.length() != 15)
			|| imei.getBytes().length != imei.length()) {
		return false;
	}
	// check if all charcters are the same;
	char c = imei.charAt(0);
	// Removes every copy of the first character from all but the last character. So
	// '111111111111115' leaves nothing and is rejected, even though its last digit differs.
	String target = imei.substring(0, imei.length() - 1).replace("" + c, "");
	if (target.length() == 0) return false;
	return true;
}
	/**
	 * 获取当前设备的唯一识别码GUDID。
	 */
public static String getGUDID(Context context) {
	String gid = KVManager.getValueFromThisApp(context, "com.sohu.news.global.GUDID");
	if (TextUtils.isEmpty(gid)) {
		gid = resolveDeviceId(context);
		KVManager.setValueForThisApp(context, "com.sohu.news.global.GUDID", gid);
	}
	return gid;
}
	/**
	 * 获取当前SIM卡的唯一ID（GUSID）。
	 */
public static String getGUSID(Context context) {
	String gid = KVManager.getValueFromThisApp(context, "com.sohu.news.global.GUSID");
	if (TextUtils.isEmpty(gid)) {
		gid = resolveSubscriberId(context);
		KVManager.setValueForThisApp(context, "com.sohu.news.global.GUSID", gid);
	}
	return gid;
}
}
