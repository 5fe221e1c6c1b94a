/*
 * Creates table_install_records for per-package install entries and recreates it on each schema
 * upgrade, dropping its rows.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class InstallRecordsTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // Every column except _id accepts null. version_code is text here, unlike the integer
        // column in table_download_records.
        paramSQLiteDatabase.execSQL("create table table_install_records (_id integer primary key autoincrement, " + 
                "news_id integer  null, data_type text  null, " 
                + "title   null, package_name text  null, " + "version_code text  null, version_name text  null, db_update_times integer  null" + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_install_records");
        createTable(paramSQLiteDatabase);
    }
}
