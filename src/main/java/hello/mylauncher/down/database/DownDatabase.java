/*
 * Persists per-download progress in one SQLite table, where each row is keyed by news_id and
 * data_type and holds ten position columns plus a load_finish flag. open must run before any other
 * method, because every query uses the database field it sets. Reads and writes synchronize on a
 * static LOCK, and several public methods are also synchronized on the instance. queryPositions
 * creates a zeroed row when none exists, delete replaces a row with a fresh zeroed one, and
 * updatePosition and updateLoadFinish change columns of an existing row.
 */
package hello.mylauncher.down.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import hello.mylauncher.down.DownloadThread;
import hello.mylauncher.down.util.FileLogger;

public class DownDatabase {
    /**
     * Static, so every DownDatabase instance in the process shares this one lock.
     */
    private static final Object LOCK = new Object();
    private DatabaseHelper helper = null;
    private final Context context;
    private SQLiteDatabase database;

    /**
     * Column names in slot order. updatePosition picks one by index, so 0 maps to position_one and
     * 9 to position_ten; any index outside 0–9 throws inside the try, and the update then returns
     * false.
     */
    private final String[] POSITION_COLUMNS = {"position_one",
            "position_two",
            "position_threed",
            "position_four",
            "position_five",
            "position_six",
            "position_seven",
            "position_eight",
            "position_nine",
            "position_ten"};

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every position column and load_finish default to 0, which is why insertRecord can
            // set only news_id, data_type and operation_time and still produce a zeroed row.
            db.execSQL("create table thread_downlaod_info ("
                    + "_id integer primary key autoincrement, "
                    + "news_id text not null, "
                    + "data_type text not null, "
                    + "position_one integer default 0,"
                    + "position_two integer default 0,"
                    + "position_threed integer default 0,"
                    + "position_four integer default 0,"
                    + "position_five integer default 0,"
                    + "position_six integer default 0,"
                    + "position_seven integer default 0,"
                    + "position_eight integer default 0,"
                    + "position_nine integer default 0,"
                    + "position_ten integer default 0,"
                    + "load_finish integer default 0,"
                    + "operation_time DataTime  );");

            FileLogger.log("创建数据库表 thread_downlaod_info");
        }

        /**
         * Any version change drops the table, so all saved positions and finish flags are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 升级时直接删除重建
            db.execSQL("DROP TABLE IF EXISTS thread_downlaod_info");
            FileLogger.log("删除旧版数据库，重新创建 thread_downlaod_info");
            onCreate(db);
        }
    }

    public DownDatabase(Context ctx) {
        context = ctx;
    }

    /**
     * 打开数据库
     *
     * @throws android.database.sqlite.SQLiteException .
     */
    public void open() throws SQLiteException {
        // The helper is built only once, with database version 34; when getWritableDatabase
        // throws, open falls back to getReadableDatabase.
        if (helper == null) {
            helper = new DatabaseHelper(context, "mumayi_downlaod_jar_thread", null, 34);
            try {
                database = helper.getWritableDatabase();
            } catch (SQLiteException ex) {
                try {
                    database = helper.getReadableDatabase();
                } catch (Exception e) {
                    FileLogger.logError(e);
                    open();
                }
            }
        }
    }


    private String whereNewsAndType() {
        return "news_id=? and data_type=?";
    }

    /**
     * Puts the finish value straight into the SQL text; for example, buildWhereWithFinish(2) gives
     * news_id=? and data_type=? and load_finish=2.
     */
    private String buildWhereWithFinish(int finish) {
        return "news_id=? and data_type=? and load_finish"
                + "=" + finish;
    }

    /**
     * 查询是否存在
     */
    public synchronized boolean exists(String newID, String dataType) {
        // Only whether a row matches matters here; the selected columns are never read, and the
        // cursor is closed on both branches.
        synchronized (LOCK) {
            Cursor cursor = database.query("thread_downlaod_info", new String[]{
                            "position_one",
                            "position_two",
                            "position_threed",
                            "position_four",
                            "position_five",
                            "position_six",
                            "position_seven",
                            "position_eight",
                            "position_nine",
                            "position_ten",
                            "load_finish"},
                    whereNewsAndType(),
                    new String[]{newID, dataType}, null, null, null);

            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        }
    }


    /**
     * 查询是否下载完成
     */
    public boolean isFinished(String newID, String dataType) {
        // Matches only rows whose load_finish equals 2, the value that updateLoadFinish is
        // documented to store on completion.
        synchronized (LOCK) {
            Cursor cursor = database.query("thread_downlaod_info", new String[]{
                            "position_one",
                            "position_two",
                            "position_threed",
                            "position_four",
                            "position_five",
                            "position_six",
                            "position_seven",
                            "position_eight",
                            "position_nine",
                            "position_ten",
                            "load_finish"},
                    buildWhereWithFinish(2),
                    new String[]{newID, dataType}, null, null, null);

            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        }
    }

    /**
     * 根据id 和 类型删除数据库记录，并重新插入一条初始记录
     */
    public synchronized void delete(String newsId, String dataTypeApp) {
        // The re-insert leaves a zeroed row for this key, so later updatePosition and
        // updateLoadFinish calls have a row to change; an exception in either step is logged and
        // not rethrown.
        synchronized (LOCK) {
            try {
                database.delete("thread_downlaod_info", whereNewsAndType(), new String[]{newsId, dataTypeApp});
                insertRecord(newsId, dataTypeApp);
            } catch (Exception e) {
                FileLogger.logError(e);
            }
        }
    }

    /**
     * 插入数据 重置数据
     */
    private long insertRecord(String newID, String dataType) {
        // Called only from delete and queryPositions while they hold LOCK. operation_time is
        // stored as milliseconds since the epoch, and rowId is -1 when SQLite rejects the insert.
        long rowId;
        ContentValues values = new ContentValues();
        values.put("news_id", newID);
        values.put("operation_time", System.currentTimeMillis());
        values.put("data_type", dataType);
        rowId = database.insert("thread_downlaod_info", null, values);
        FileLogger.log("数据添加 " + rowId);
        return rowId;
    }


    public long[] queryPositions(String newid, String dataType) {
        synchronized (LOCK) {
            // Slots 0–9 mirror position_one through position_ten and slot 10 holds load_finish;
            // when no row matches, they all stay 0.
            long[] results = new long[11];

            try {
                Cursor cursor = database.query("thread_downlaod_info", new String[]{
                        "position_one",
                        "position_two",
                        "position_threed",
                        "position_four",
                        "position_five",
                        "position_six",
                        "position_seven",
                        "position_eight",
                        "position_nine",
                        "position_ten",
                        "load_finish"},
                        whereNewsAndType(),
                        new String[]{newid, dataType}, null, null, null);

                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    results[0] = cursor.getLong(cursor.getColumnIndex("position_one"));
                    results[1] = cursor.getLong(cursor.getColumnIndex("position_two"));
                    results[2] = cursor.getLong(cursor.getColumnIndex("position_threed"));
                    results[3] = cursor.getLong(cursor.getColumnIndex("position_four"));
                    results[4] = cursor.getLong(cursor.getColumnIndex("position_five"));
                    results[5] = cursor.getLong(cursor.getColumnIndex("position_six"));
                    results[6] = cursor.getLong(cursor.getColumnIndex("position_seven"));
                    results[7] = cursor.getLong(cursor.getColumnIndex("position_eight"));
                    results[8] = cursor.getLong(cursor.getColumnIndex("position_nine"));
                    results[9] = cursor.getLong(cursor.getColumnIndex("position_ten"));
                    results[10] = cursor.getLong(cursor.getColumnIndex("load_finish"));
                    cursor.close();
                } else {
                    cursor.close();
                    // Creates the row, so later position and finish updates for this key find
                    // something to change.
                    insertRecord(newid, dataType);
                }
            } catch (Exception e) {
                logError(e);
            }
            return results;
        }
    }

    /**
     * 更新 是否加载完成
     *
     * @param loadFinish 加载状态，2 为完成
     * @param newID
     * @param dataType
     * @return 是否更新成功
     */
    public synchronized boolean updateLoadFinish(int loadFinish, String newID, String dataType) {
        // The update runs in a transaction. If it throws, the error is logged, the transaction
        // ends without being marked successful and false is returned. An update that matches no
        // row still returns true.
        synchronized (LOCK) {
            try {
                database.beginTransaction();
                database.execSQL("update thread_downlaod_info set load_finish =? where "
                        + "news_id=? and data_type=?", new Object[]{loadFinish, newID, dataType});
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                logError(e);
                database.endTransaction();
                return false;
            }
            return true;
        }
    }

    /**
     * 更新线程的下载位置数据
     *
     * @param position 当前下载的位置
     * @param newID    应用id
     * @param dataType 当前下载应用的数据类型
     * @param index    当前线程位置的索引
     * @param worker   下载线程
     * @return 是否保存成功 如果保存失败则为 false
     */
    public synchronized boolean updatePosition(long position, String newID, String dataType, int index, DownloadThread worker) {
        boolean result = true;

        try {
            // A paused worker skips the write and gets false, the same result as a failed write.
            if (worker.getPaused()) {
                return false;
            }

            synchronized (LOCK) {
                database.beginTransaction();

                // index selects the column name, which is concatenated into the statement;
                // position and the key values are bound as parameters.
                database.execSQL("update thread_downlaod_info set " + POSITION_COLUMNS[index] + " =  ? where "
                        + "news_id=? and data_type=?", new Object[]{position, newID, dataType});

                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception e) {
            logError(e);
            database.endTransaction();
            result = false;
        }
        return result;
    }

    private void logError(Throwable e) {
        FileLogger.logError(e);
    }

}
