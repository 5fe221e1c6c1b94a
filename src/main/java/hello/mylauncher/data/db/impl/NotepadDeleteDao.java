/*
 * Stores and lists deleted-note records in table_notepad_delete_records, through the database
 * handle that the constructor takes from NotepadDatabase. Each record carries a note id, save
 * time, content, font size, font color, background color and delete time. toValues maps these onto
 * columns and leaves out notepad_recycle_id, which insert lets the database assign and which is
 * the key deleteById matches. insert and deleteById return -1 after logging a caught exception.
 * queryAll returns the records ordered by notepad_delete_time descending, or null when there are
 * none.
 */
package hello.mylauncher.data.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.smallnotepad.db.NotepadDatabase;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotepadDeleteDao implements hello.mylauncher.db.dao.NotepadDeleteDao, DatabasePaths {

    private Context context = null;
    /**
     * Set once in the constructor and used by every statement below.
     */
    private SQLiteDatabase database = null;
    private String tableName = "table_notepad_delete_records";

    public NotepadDeleteDao(Context context) {
        this.context = context;
        database = NotepadDatabase.getInstance(context).getDatabase();
    }

    /**
     *
     * @param items
     * @return long 如果返回值为-1，就代表插入失败
     */
    @Override
    public long insert(NotepadDelete... items) {
        // An empty items array skips the loop and returns -1, which looks the same as a failed
        // insert.
        long result = -1;
        // One transaction per item: earlier rows stay committed if a later item throws, and only
        // the last item's result is returned.
        for (int i = 0;i < items.length;i ++){
            try{
                final ContentValues values = toValues(items[i]);
                database.beginTransaction();
                items[i].getRecycleId();
                // Returns the new row id, or -1 if SQLite rejects the row without throwing.
                result = database.insert(tableName, null, values);
                database.setTransactionSuccessful();
                database.endTransaction();
            }
            catch (Exception e) {
                Logger.logError(this.getClass().getSimpleName(), e.toString());
                result = -1;
            }
        }
        return result;
    }

    /**
     *
     * @param id
     * @return int 如果返回值为-1，就代表删除失败
     */
    @Override
    public int deleteById(int id) {
        int result = -1;
        try{
            database.beginTransaction();
            try {
                // Matches notepad_recycle_id, the record's own key read back in queryAll, not
                // notepad_id.
                result = database.delete(tableName, "notepad_recycle_id=?", new String[]{id+""});
                database.setTransactionSuccessful();
            } finally {
                // Closes the transaction even when delete throws; without setTransactionSuccessful
                // it is rolled back, and the outer catch then returns -1.
                database.endTransaction();
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
            result = -1;
        }
        return result;
    }

    @Override
    public List<NotepadDelete> queryAll() {
        Cursor cs = null;
        // Remains null when the table is empty or an exception is caught, so callers get null
        // rather than an empty list.
        List<NotepadDelete> list = null;
        try {
            cs = database.query(tableName,  // table
                    null,  // columns
                    null,  // where
                    null,  // where args
                    null,  // group by
                    null,  // having
                    "notepad_delete_time DESC");  // order by
            if(cs != null) {
                if(cs.getCount() > 0) {
                    list = new ArrayList<NotepadDelete>();
                    while (cs.moveToNext()) {
                        // Columns are read by name, so their position in the table does not
                        // matter.
                        int notepad_recycle_id = cs.getInt(cs.getColumnIndex("notepad_recycle_id"));
                        int notepad_id = cs.getInt(cs.getColumnIndex("notepad_id"));
                        int notepad_font_size = cs.getInt(cs.getColumnIndex("notepad_font_size"));
                        int notepad_font_color = cs.getInt(cs.getColumnIndex("notepad_font_color"));
                        int notepad_background_color = cs.getInt(cs.getColumnIndex("notepad_background_color"));
                        String notepad_delete_time = cs.getString(cs.getColumnIndex("notepad_delete_time"));
                        String notepad_save_time = cs.getString(cs.getColumnIndex("notepad_save_time"));
                        String notepad_save_content = cs.getString(cs.getColumnIndex("notepad_save_content"));
                        // The arguments follow NotepadDelete's constructor order: recycle id, note
                        // id, font size, font color, background color, delete time, save time,
                        // content.
                        NotepadDelete item = new NotepadDelete(notepad_recycle_id, notepad_id, notepad_font_size, notepad_font_color, notepad_background_color, notepad_delete_time, notepad_save_time, notepad_save_content);
                        list.add(item);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
        }
        finally {
            if (cs != null) {
                // Closing in finally frees the cursor even when a row read fails.
                cs.close();
            }
        }
        return list;
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param notepadDelete
     * @return ContentValues
     */
    private ContentValues toValues(NotepadDelete notepadDelete) {
        final int position = 0;
        return buildValues(notepadDelete, position);
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param notepadDelete
     * @param position
     * @return ContentValues
     */
    private ContentValues buildValues(NotepadDelete notepadDelete, int position) {
        // notepad_recycle_id is not put, so the database assigns it on insert.
        ContentValues values = new ContentValues();
        values.put("notepad_id", notepadDelete.getNoteId());
        values.put("notepad_save_time", notepadDelete.getSaveTime());
        values.put("notepad_save_content", notepadDelete.getSaveContent());
        values.put("notepad_font_size",notepadDelete.getFontSize());
        values.put("notepad_font_color", notepadDelete.getFontColor());
        values.put("notepad_background_color", notepadDelete.getBackgroundColor());
        values.put("notepad_delete_time", notepadDelete.getDeleteTime());
        return values;
    }
}
