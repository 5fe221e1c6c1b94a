/*
 * Keeps one string per key in three places, system settings (SettingsKV), a private preferences
 * file (KVStore) and a RemoteKV, and keeps them in step. Writes go to all three. Reads prefer the
 * settings value, then the local store, then the remote copy, and the source that answers is
 * copied into the stores that lacked it. syncRemote always pushes whatever KVStore currently
 * holds, so every path commits locally before calling it.
 */
package com.sohu.android.plugin.keyvalue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

public class KVManager {

	/**
	 *  写入当前应用的值，仅当宿主targetSdkVersion < 23时同时写入系统设置
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setValueForThisApp(Context context, String key, String value) {
		// A null or empty key is ignored and nothing is written to any store.
		if(TextUtils.isEmpty(key)) {
		    return;
		}
		SettingsKV.putValue(context, key, value);
		KVStore.getInstance(context).edit().putString(key, value).commit();
		// Runs after the synchronous local commit, so the remote receives the value just stored.
		syncRemote(context, new RemoteKV(), key);
	}
	
	/**
	 * 读取本地缓存的value。如果读取到value为null，则主动读取远程接口
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getValueFromThisApp(Context context, String key) {
		String valueFromKv = SettingsKV.getValue(context, key);
		String value = valueFromKv;
		if(!TextUtils.isEmpty(value)) {
		    String oldKeyValue = KVStore.getInstance(context).getString(key);
		    // The local copy and the remote are rewritten only when they differ from settings. For
		    // example, settings "b" and local "a" leave local "b" and push "b" to the remote.
		    if(!value.equals(oldKeyValue)) {
		        KVStore.getInstance(context).edit().putString(key, valueFromKv).commit();
		        syncRemote(context, new RemoteKV(), key);
		    }
		} else {
			String saveValue = KVStore.getInstance(context).getString(key);
			value = saveValue;
		    // Settings are empty but the local store has a value, so settings and the remote are
		    // restored from it.
		    if(!TextUtils.isEmpty(saveValue)) {
		        SettingsKV.putValue(context, key, saveValue);
                syncRemote(context, new RemoteKV(), key);
		    } else {
		    	// Neither local source has a value, so the result is the remote value, or null.
		    	value = loadRemote(context, key);
		    }
		}
		return value;
	}
	
	/**
	 * Takes no value argument and reads KVStore instead, so the remote always mirrors the
	 * committed local value.
	 */
	private static void syncRemote(Context context, RemoteKV remoteKV, String key) {
		String value = KVStore.getInstance(context).getString(key);
		remoteKV.putValue(key, value);
		remoteKV.commit();
	}
	
	@SuppressLint("CommitPrefEdits")
	private static String loadRemote(Context context, String key) {
		RemoteKV remoteKV = new RemoteKV();
		String value = remoteKV.getValue(key);
		if(!TextUtils.isEmpty(value)) {
			SettingsKV.putValue(context, key, value);
			KVStore.getInstance(context).edit().putString(key, value).commit();
		} else {
			// An empty remote value becomes null, so callers see a single "absent" result.
			value = null;
		}
		return value;
	}
}
