/*
 * Static helpers around one private SharedPreferences file named "notepad_edit". Its handle is
 * cached in a static field the first time any method runs. Every method opens the file itself if
 * the cache is empty, so init is optional. Once cached, the Context argument is ignored. Writers
 * commit with apply, so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package hello.mylauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static String TAG = PreferenceUtils.class.getSimpleName();
    /**
     * Shared by all methods; whichever call runs first decides which Context opened it.
     */
    private static SharedPreferences preferences;

    /**
     * Optional warm-up; it does nothing if the file is already open.
     */
    public static void init(Context context) {
        if (null == preferences){
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
    }

    /**
     * The "2" writers each open a new Editor per call, so several values written in a row are
     * saved as separate applies.
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removing an absent key is a no-op.
     */
    public static void remove2(Context context, String key) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().remove(key).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().putLong(key, value).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(key, value).apply();
    }

    public static void putFloat2(Context context, String key, float value) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * The getters return defValue when the key is absent. SharedPreferences throws
     * ClassCastException if the stored value has another type.
     */
    public static String getString(Context context, String key, String defValue) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defValue);
    }

    /**
     * Default is returned only for a missing key, not for a stored value of zero.
     */
    public static int getInt(Context context, String key, int defValue) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        return preferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        return preferences.getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defValue);
    }



}
