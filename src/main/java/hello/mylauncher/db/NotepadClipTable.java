/*
 * Creates table_notepad_clip_records, holding a date and content per clip, and drops and recreates
 * it on each upgrade.
 */
package hello.mylauncher.db;

import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.dao.TableDefinition;

public class NotepadClipTable implements TableDefinition {

    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase) {
        // Both text columns are required, and the key is notepad_clip_id rather than _id.
        paramSQLiteDatabase.execSQL("create table table_notepad_clip_records( "
                + "notepad_clip_id INTEGER PRIMARY KEY AUTOINCREMENT, notepad_clip_date text not null, " 
                + "notepad_clip_content text not null" + ");");
    }

    @Override
    public void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_notepad_clip_records;");
        createTable(paramSQLiteDatabase);
    }
}
