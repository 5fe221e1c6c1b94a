/*
 * Stores download tasks in one SQLite table, with one row per distinct URL. The constructor
 * deletes expired rows first, and on API levels above 14 it registers a DbComponentCallbacks built
 * around the instance. Reads go through queryTasks, which turns cursor rows into DownloadTask
 * objects by fixed column position. Writes go through toContentValues. The writable database is
 * opened lazily and cached in one field that closeDatabase clears, so the next call reopens it.
 * Any change of schema version drops and recreates the table, which loses every stored task.
 */
package com.sohu.android.plugin.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDb extends SQLiteOpenHelper {
    /**
     * In-memory form of one row. An id of -1 means the task has no row yet; insertTask and
     * replaceTask overwrite it with the id that SQLite returns.
     */
    static public class DownloadTask {
        long id = -1;
        public long fileId;
        public String url;
        public String realUrl;
        public String md5;
        public String localPath;
        public int allowedNet;
        public int showProcess;
        public long createTime;
        /**
         * The default expiry is 30 days ahead: 30 * 86400000 = 2,592,000,000 ms. That is above
         * Integer.MAX_VALUE, so the L suffix is needed to keep the product from overflowing as an
         * int.
         */
        public long expTime = System.currentTimeMillis() + 30 * 86400000L;
        public String tag;

        public DownloadTask() {
        }

        /**
         * Reads only the keys named by the KEY_ constants, so md5, localPath, tag and createTime
         * stay unset. The boolean show-process flag becomes 1 or 0 to fit the INT column.
         */
        public DownloadTask(Bundle bundle) {
            this.fileId = bundle.getLong(KEY_FILE_ID);
            this.url = bundle.getString(KEY_URL);
            this.realUrl = bundle.getString(KEY_REAL_URL);
            this.allowedNet = bundle.getInt(KEY_ALLOWED_NET);
            this.showProcess = bundle.getBoolean(KEY_SHOW_PROCESS) ? 1 : 0;
            this.expTime = bundle.getLong(KEY_EXP_TIME);
            // An absent expiry key reads as 0, which falls back to the 30-day default instead of a
            // task that is already expired.
            if (this.expTime == 0) {
                this.expTime = System.currentTimeMillis() + 30 * 86400000L;
            }
        }
    }

    private static DownloadTaskDb instance;

    /**
     * Holds the application context, so the shared instance never keeps an Activity alive. Once
     * the instance exists, later context arguments are ignored.
     */
    public synchronized static DownloadTaskDb getInstance(Context context) {
        if (instance == null)
            instance = new DownloadTaskDb(context.getApplicationContext());
        return instance;
    }

    public final static String DB_NAME = "com.sohu.plugin.download.db";
    public final static int DB_VERSION = 6;
    public final static String TABLE_NAME = "TB_DOWNLOAD_TASK";
    public final static String _ID = "ID";
    public final static String FILE_ID = "FILEID";
    public final static String URL = "URL";
    public final static String REAL_URL = "REAL_URL";
    public final static String MD5 = "MD5";
    public final static String LOCAL_PATH = "LOCAL_PATH";
    public final static String ALLOWED_NET = "ALLOWED_NET";
    public final static String SHOW_PROCESS = "SHOW_PROCESS";
    public final static String EXP_TIME = "EXP_TIME";
    public final static String CREATE_TIME = "CREATE_TIME";
    public final static String TAG = "TAG";



    /**
     * Bundle keys are the same strings as the column names, so the Bundle constructor reads values
     * stored under the column names.
     */
    final static String KEY_FILE_ID = FILE_ID;
    final static String KEY_URL = URL;
    final static String KEY_REAL_URL = REAL_URL;
    final static String KEY_ALLOWED_NET = ALLOWED_NET;
    final static String KEY_SHOW_PROCESS = SHOW_PROCESS;
    final static String KEY_EXP_TIME = EXP_TIME;

    public DownloadTaskDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Calling deleteExpired here opens the database, which runs onCreate or onUpgrade before
        // the purge.
        deleteExpired();

        if (Build.VERSION.SDK_INT > 14) {
            context.getApplicationContext().registerComponentCallbacks(new DbComponentCallbacks(this));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is INTEGER PRIMARY KEY, so it aliases the rowid and equals the value db.insert
        // returns. URL is UNIQUE NOT NULL, so a second insert with the same URL fails, while a
        // replace removes the older row.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY,"
                + FILE_ID + " LONG,"
                + URL + " TEXT UNIQUE NOT NULL,"
                + REAL_URL + " TEXT,"
                + MD5 + " TEXT,"
                + LOCAL_PATH + " TEXT,"
                + ALLOWED_NET + " INT,"
                + SHOW_PROCESS + " INT,"
                + EXP_TIME + " LONG,"
                + CREATE_TIME + " LONG,"
                + TAG + " TEXT"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any older version simply loses its rows.
        if (oldVersion < DB_VERSION) { // upgrade
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private SQLiteDatabase database = null;

    /**
     * Double-checked lazy open. If opening throws, the field stays null, the caller gets null and
     * treats the call as a no-op, and the next call tries again.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    try {
                        database = getWritableDatabase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return database;
    }

    public void closeDatabase() {
        if (database != null) {
            synchronized (this) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reset even when close threw, so getDatabase reopens on its next call.
                    database = null;
                }
            }
        }
    }

    /**
     * The projection order must match the index reads below (FILE_ID at 0 up to TAG at 10);
     * reordering either side silently mixes up fields. An unavailable database yields an empty
     * list, not null.
     */
    private List queryTasks(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return new ArrayList(0);
        }

        Cursor cursor = db.query(TABLE_NAME,
                new String[]{FILE_ID, URL, REAL_URL, MD5, LOCAL_PATH, ALLOWED_NET, SHOW_PROCESS, EXP_TIME, CREATE_TIME, _ID, TAG},
                selection, selectionArgs, groupBy, having, orderBy);

        List tasks = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.fileId = cursor.getLong(0);
            task.url = cursor.getString(1);
            task.realUrl = cursor.getString(2);
            task.md5 = cursor.getString(3);
            task.localPath = cursor.getString(4);
            task.allowedNet = cursor.getInt(5);
            task.showProcess = cursor.getInt(6);
            task.expTime = cursor.getLong(7);
            task.createTime = cursor.getLong(8);
            task.id = cursor.getLong(9);
            task.tag = cursor.getString(10);
            tasks.add(task);
        }
        cursor.close();
        return tasks;
    }

    public synchronized DownloadTask getTask(long id) {
        List tasks = queryTasks(_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        DownloadTask task = null;
        // No matching row gives null. At most one row can match, because ID is the primary key.
        if (tasks.size() > 0) {
            task = (DownloadTask) tasks.get(0);
        }
        return task;
    }

    public synchronized List getAllTasks() {
        // Sorted by ascending ID.
        return queryTasks(null, null, null, null, "ID");
    }

    public synchronized void insertTask(DownloadTask item) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        insertTask(db, item);
    }

    private ContentValues toContentValues(DownloadTask item) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, item.fileId);
        values.put(URL, item.url);
        values.put(REAL_URL, item.realUrl);
        values.put(MD5, item.md5);
        values.put(LOCAL_PATH, item.localPath);
        values.put(ALLOWED_NET, item.allowedNet);
        values.put(SHOW_PROCESS, item.showProcess);
        // A createTime of 0 means unset and is stamped with the current time, so the Bundle-built
        // tasks get their creation time here.
        values.put(CREATE_TIME, item.createTime == 0 ? System.currentTimeMillis() : item.createTime);
        values.put(EXP_TIME, item.expTime);
        values.put(TAG, item.tag);
        // Leaving ID out when it is -1 lets SQLite assign a new one.
        if (item.id != -1) {
            values.put(_ID, item.id);
        }
        return values;
    }

    private void insertTask(SQLiteDatabase db, DownloadTask item) {
        // If the insert fails, for example on a duplicate URL, db.insert returns -1 and the task
        // is marked unsaved again.
        item.id = db.insert(TABLE_NAME, null, toContentValues(item));
    }

    public synchronized void replaceTask(DownloadTask item) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        // A row whose URL or ID conflicts is deleted and a new row is inserted, so the task takes
        // the id of that new row.
        item.id = db.replace(TABLE_NAME, null, toContentValues(item));
    }

    public synchronized void deleteTask(DownloadTask item) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        deleteTask(db, item);
    }

    private void deleteTask(SQLiteDatabase db, DownloadTask item) {
        // A task with id -1 matches no row, so nothing is deleted.
        db.delete(TABLE_NAME, _ID + "=?", new String[]{String.valueOf(item.id)});
    }

    public synchronized void deleteExpired() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        // Removes rows whose EXP_TIME is earlier than now. The column's declared type LONG gives
        // it NUMERIC affinity, so the text argument is compared as a number.
        db.delete(TABLE_NAME, EXP_TIME + "<?", new String[]{String.valueOf(System.currentTimeMillis())});
    }
}
