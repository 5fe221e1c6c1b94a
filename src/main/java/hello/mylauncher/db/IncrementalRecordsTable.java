/*
 * Creates table_incremental_records and rebuilds it on a schema change. Each row holds a news_id
 * and type with a source APK path, sizes, a link and MD5 values for the history APK, the
 * incremental file and the new APK.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class IncrementalRecordsTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // Only news_id and data_type are not null, so every other column may be left out on
        // insert.
        paramSQLiteDatabase.execSQL("create table table_incremental_records (_id integer primary key autoincrement, " 
                + "news_id integer not null, data_type text not null, " 
                + "incremental_sourceapk_path text  null, incremental_size real  null, down_size real null, " 
                + "link text  null, incremental_history_download text  null, " 
                + "incremental_history_apk_md5 text  null, incremental_file_md5 text  null, " 
                + "incremental_newapk_md5 text  null, db_update_times DataTime  null " + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_incremental_records");
        createTable(paramSQLiteDatabase);
    }
}
