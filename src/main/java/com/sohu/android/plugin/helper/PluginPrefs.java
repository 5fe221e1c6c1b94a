/*
 * Wraps the private SharedPreferences file "SHPluginPref", which holds update times, plugin
 * versions, download ids and pending dependency lists per plugin, plus device identifiers. A
 * per-plugin key is a prefix followed by the plugin name, for example "pluginVersion_" + "news".
 * Reads use the singleton's getters. Writes go through a PluginPrefsEditor from edit(), whose puts
 * stay pending until its commit().
 */
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.android.plugin.utils.DeviceUUIDUtils;
import com.sohu.android.plugin.utils.MD5Utils;

import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONArray;

public class PluginPrefs {

    private static PluginPrefs instance;
    private Context context;
    private SharedPreferences prefs;

    private PluginPrefs(Context context) {
        this.prefs = context.getSharedPreferences("SHPluginPref", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static PluginPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new PluginPrefs(context);
        }
        return instance;
    }

    public PluginPrefsEditor edit() {
        return new PluginPrefsEditor();
    }

    public long getUpdateTime() {
        return prefs.getLong("UpdateTime", 0);
    }

    public long getUpdateTime(String name) {
        // With no per-plugin value, this falls back to the global update time, which defaults to
        // 0.
        return prefs.getLong("UpdateTime_" + name, getUpdateTime());
    }

    public Collection getUpgradingDepends(String name) {
        // Stored as a JSON array string; a missing key reads as an empty collection.
        String jsonStr = prefs.getString("UpgradingDepends_" + name, "[]");
        Collection retValue = new LinkedList();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                retValue.add(jsonArray.getString(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            //把非标准的JSON清除吧
            prefs.edit().putString("UpgradingDepends_" + name, "[]").commit();
        }
        // After a parse error, any elements added before the failure are still returned.
        return retValue;
    }

    public long getDownloadId(String name) {
        return prefs.getLong("DownloadId_" + name, 0);
    }

    public int getPluginVersion(String name) {
        return prefs.getInt("pluginVersion_" + name, 0);
    }

    public String getSteamerId() {
        // With no stored value, the id is recomputed on each call as the MD5 hex of the two device
        // identifiers joined together, and it is not saved here.
        return prefs.getString("Steamer_Id", MD5Utils.hexdigest32(DeviceUUIDUtils.getGUDID(context) + DeviceUUIDUtils.getGUSID(context)));
    }

    public String getImei() {
        return prefs.getString("Steamer_imei", "000000000000000");
    }

    public String getImsi() {
        return prefs.getString("Steamer_imsi", "00000000000000");
    }

    /**
     * An inner class, so it writes to the outer instance's preferences; each edit() call starts a
     * separate batch.
     */
    public class PluginPrefsEditor {
        private SharedPreferences.Editor editor;

        private PluginPrefsEditor() {
            this.editor = prefs.edit();
        }

        public PluginPrefsEditor putUpdateTime(long value) {
            editor.putLong("UpdateTime", value);
            return this;
        }

        public PluginPrefsEditor putUpdateTime(String name, long value) {
            editor.putLong("UpdateTime_" + name, value);
            return this;
        }

        public PluginPrefsEditor putUpgradingDepends(String name, Collection value) {
            // A null collection is stored as "[]", which getUpgradingDepends reads back as empty.
            String jsonStr = value == null ? "[]" : new JSONArray(value).toString();
            editor.putString("UpgradingDepends_" + name, jsonStr);
            return this;
        }

        public PluginPrefsEditor putPluginVersion(String name, int value) {
            editor.putInt("pluginVersion_" + name, value);
            return this;
        }

        public PluginPrefsEditor putDownloadId(String name, long value) {
            editor.putLong("DownloadId_" + name, value);
            return this;
        }

        public PluginPrefsEditor putImei(String value) {
            editor.putString("Steamer_imei", value);
            return this;
        }

        public PluginPrefsEditor putImsi(String value) {
            editor.putString("Steamer_imsi", value);
            return this;
        }

        /**
         * Writes synchronously and returns whether it succeeded. Puts made without calling commit
         * are discarded.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
