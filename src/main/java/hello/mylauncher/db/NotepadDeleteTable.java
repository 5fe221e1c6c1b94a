/*
 * Creates table_notepad_delete_records and rebuilds it on upgrade. Each row keeps a note's save
 * time, content, font size and color, background color and recover flag, plus a delete time.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class NotepadDeleteTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // notepad_id is a plain nullable integer separate from the notepad_recycle_id key. Only
        // the two time columns are required.
        paramSQLiteDatabase
                .execSQL("create table table_notepad_delete_records (" + " notepad_recycle_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "notepad_id integer, notepad_save_time text not null, " + "notepad_save_content text, " + "notepad_font_size integer, " + "notepad_font_color integer, "
                        + "notepad_delete_time text not null, " + "notepad_background_color integer, " + "notepad_isrecover integer" + " );");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_notepad_delete_records");
        createTable(paramSQLiteDatabase);
    }
}
