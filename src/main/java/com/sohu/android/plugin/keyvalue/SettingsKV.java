/*
 * Mirrors values into the device-wide Settings.System table, but only while the host application
 * targets an SDK below 23. Otherwise both methods do nothing and reads return null. Values pass
 * through ValueCodec on the way in and out, and every error is swallowed, so this store never
 * fails its caller.
 */
package com.sohu.android.plugin.keyvalue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.sohu.android.plugin.helper.PluginHelper;

public class SettingsKV {

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void putValue(Context context, String key, String value) {
		int targetVersion = PluginHelper.getHostContext(context).getApplicationInfo().targetSdkVersion;
		// The check uses the host's target SDK, obtained through PluginHelper, not the context
		// passed in.
		if (targetVersion < 23) {
			try {
				Settings.System.putString(context.getContentResolver(), key,
						ValueCodec.encode(value));
			} catch (Throwable e) {
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static String getValue(Context context, String key) {
		String value = null;
		int targetVersion = PluginHelper.getHostContext(context).getApplicationInfo().targetSdkVersion;
		if (targetVersion < 23) {
			try {
				String valueInEncode = Settings.System.getString(
						context.getContentResolver(), key);
				String decode = ValueCodec.decode(valueInEncode);
				// An empty decoded value is reported as null, the same as a missing one.
				if (!TextUtils.isEmpty(decode)) {
					value = decode;
				}
			} catch (Throwable e) {
			}
		}
		return value;
	}
	
}
