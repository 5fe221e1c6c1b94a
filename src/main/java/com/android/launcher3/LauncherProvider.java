package com.android.launcher3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面数据库：favorites 存桌面与文件夹中的项（小部件带 appWidgetId 与所占格数），workspaceScreens 存屏幕顺序。
 */
public class LauncherProvider extends SQLiteOpenHelper {
    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_SCREENS = "workspaceScreens";

    /** 已放到桌面或文件夹中的 "包名##类名"，分类时跳过这些应用 */
    public static List<String> b = new ArrayList<String>();

    private long maxItemId = -1;
    private long maxScreenId = -1;

    LauncherProvider(Context context) {
        super(context, "launcher.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, itemType INTEGER,"
                + " classId INTEGER, icon BLOB, spanX INTEGER, spanY INTEGER, appWidgetId INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_SCREENS + " (_id INTEGER PRIMARY KEY, screenRank INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCREENS);
        onCreate(db);
    }

    synchronized long newItemId() {
        if (maxItemId < 0) {
            maxItemId = maxId(TABLE_FAVORITES);
        }
        return ++maxItemId;
    }

    /** 新屏幕 id */
    public synchronized long b() {
        if (maxScreenId < 0) {
            maxScreenId = maxId(TABLE_SCREENS);
        }
        return ++maxScreenId;
    }

    private long maxId(String table) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    boolean isEmpty() {
        return maxId(TABLE_FAVORITES) == 0;
    }

    /** 清空桌面，下次加载时重新分类 */
    synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_FAVORITES, null, null);
        db.delete(TABLE_SCREENS, null, null);
        maxItemId = -1;
        maxScreenId = -1;
        b.clear();
    }
}
