/*
 * Creates table_app_icon_modify and rebuilds it on a schema change. Each row holds a title, source
 * title, source and optional logo blobs, an intent, package and class name, and a hidden flag.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class AppIconModifyTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("create table table_app_icon_modify (_id integer primary key autoincrement, " + "title text not null, source_title text not null, source_logo blob not null, logo blob  null, "
                + "intent text not null, package_name text not null, class_name text not null, hidden integer null, " + "db_update_times DataTime  null " + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        // The version arguments are ignored, so any upgrade drops the table and its rows before
        // createTable recreates it.
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_app_icon_modify");
        createTable(paramSQLiteDatabase);
    }
}
