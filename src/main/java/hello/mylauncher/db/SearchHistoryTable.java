/*
 * Creates table_search_history, with a date, content text and an isdelete integer per entry, and
 * drops and recreates it on each upgrade.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class SearchHistoryTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // date is the only required column besides the autoincrement id.
        paramSQLiteDatabase.execSQL("create table table_search_history( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, date text not null, " 
                + "content text, isdelete integer" + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_search_history;");
        createTable(paramSQLiteDatabase);
    }
}
