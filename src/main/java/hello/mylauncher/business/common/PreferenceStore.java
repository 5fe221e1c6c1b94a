package hello.mylauncher.business.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置存储, 与 PreferenceUtils 同一个文件 (notepad_edit).
 */
public class PreferenceStore {

    private static PreferenceStore instance = null;

    private SharedPreferences preferences = null;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("notepad_edit", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public Editor putBoolean(String key, boolean value) {
        return new Editor(preferences.edit().putBoolean(key, value));
    }

    public Editor putLong(String key, long value) {
        return new Editor(preferences.edit().putLong(key, value));
    }

    /**
     * 一次修改, commit2 时写入
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public boolean commit2() {
            return editor.commit();
        }
    }
}
