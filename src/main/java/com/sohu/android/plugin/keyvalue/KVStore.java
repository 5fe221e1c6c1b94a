/*
 * A single shared wrapper over the private SharedPreferences file "sohusdk_kv" that reads strings
 * and writes them through a chained editor. KVManager uses it as the local copy of each key.
 */
package com.sohu.android.plugin.keyvalue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class KVStore {

	private Context context;
	private SharedPreferences prefs;
	private static KVStore instance;
	
	/**
	 * Built lazily under the class lock, holding the application context. Later calls ignore their
	 * argument.
	 */
	public static KVStore getInstance(Context C) {
		if(instance == null) {
			synchronized (KVStore.class) {
				if(instance == null) {
					instance = new KVStore(C.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	public KVStore(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("sohusdk_kv", Context.MODE_PRIVATE);
	}
	
	public String getString(String key) {
		// A key that is missing returns null.
		return prefs.getString(key, null);
	}
	
	/**
	 * Each call creates a fresh editor, and its puts are saved only when commit is called on that
	 * same editor.
	 */
	public KVEditor edit() {
		return new KVEditor();
	}
	
	public class KVEditor {
		Editor editor;
		
		public KVEditor() {
			editor = prefs.edit();
		}
		
		public KVEditor putString(String key, String value) {
			editor.putString(key, value);
			return this;
		}
		
		public void commit() {
			// Writes synchronously; the boolean result is discarded.
			editor.commit();
		}
	}
}
