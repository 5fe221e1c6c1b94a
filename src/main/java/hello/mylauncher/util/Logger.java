/*
 * Thin wrapper over android.util.Log that writes every message under one fixed tag and puts the
 * caller's tag at the start of the message text.
 */
package hello.mylauncher.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "hello.mylauncher";

	/**
	 * Public and mutable; when false, every method is silent except logException.
	 */
	static public boolean enabled = true;

	public static void logVerbose(String tag, String msg) {
		if (enabled) {
			Log.v(TAG, tag + "\n - > " + msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (enabled) {
			Log.i(TAG, tag + "\n - > " + msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (enabled) {
			Log.d(TAG, tag + "\n - > " + msg);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (enabled) {
			Log.w(TAG, tag + "\n - > " + msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (enabled) {
			
			Log.e(TAG, tag + "\n - > " + msg);
		}
	}

	public static void logException(String tag, Throwable e) {
		Log.e(TAG, tag +"\n -> "+ e.getMessage(), e);
	}

}
