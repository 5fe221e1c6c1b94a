/*
 * Creates table_notepad_save_records and rebuilds it on upgrade. Each row is a note with save
 * time, content, font size and color, background color and a recover flag.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class NotepadSaveTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // Only notepad_save_time is required, and notepad_id is the autoincrement key.
        paramSQLiteDatabase.execSQL("create table table_notepad_save_records( "
                + "notepad_id INTEGER PRIMARY KEY AUTOINCREMENT, notepad_save_time text not null, "
                + "notepad_save_content text, notepad_font_size integer, notepad_font_color integer, "
                + "notepad_background_color integer, notepad_isrecover integer" + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        // An upgrade drops every saved note.
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_notepad_save_records;");
        createTable(paramSQLiteDatabase);
    }
}
