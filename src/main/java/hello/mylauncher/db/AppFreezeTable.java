/*
 * Creates table_app_freeze and rebuilds it when the schema version changes.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class AppFreezeTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("create table table_app_freeze (_id integer primary key autoincrement, " + "title   null, package_name text  null, intent text  null, db_update_times integer  null" + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        // Upgrading discards every stored row. The table is dropped whatever the old and new
        // versions are, then createTable recreates it empty.
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_app_freeze");
        createTable(paramSQLiteDatabase);
    }
}
