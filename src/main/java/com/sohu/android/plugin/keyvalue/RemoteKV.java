package com.sohu.android.plugin.keyvalue;

import android.os.Environment;

import com.sohu.android.plugin.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 外部存储上的共享文件，应用数据被清除或重装后仍在，其他应用无需Context即可读取
 */
public class RemoteKV {

	private Map<String, String> values = new HashMap<String, String>();

	private File getFile() {
		return new File(Environment.getExternalStorageDirectory(), ".sohusdk_kv");
	}

	private Properties load() {
		Properties properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(getFile());
			properties.load(in);
		} catch (Throwable e) {
		} finally {
			IOUtils.closeQuietly(in);
		}
		return properties;
	}

	public void putValue(String key, String value) {
		values.put(key, value);
	}

	public void commit() {
		Properties properties = load();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue() == null) {
				properties.remove(entry.getKey());
			} else {
				properties.setProperty(entry.getKey(), ValueCodec.encode(entry.getValue()));
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			properties.store(out, null);
		} catch (Throwable e) {
		} finally {
			IOUtils.closeQuietly(out);
		}
		values.clear();
	}

	public String getValue(String key) {
		try {
			return ValueCodec.decode(load().getProperty(key));
		} catch (Throwable e) {
			return null;
		}
	}
}
