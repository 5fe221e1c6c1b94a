/*
 * Keeps the saved notes in table_notepad_save_records, through the database handle that the
 * constructor takes from NotepadDatabase. Notes are keyed by notepad_id: deleteById and update
 * match on it, and insert leaves it out so that the database assigns it. toValues writes the save
 * time, content, font size, font color, background color and the notepad_isrecover flag. queryAll
 * returns only rows whose flag is 0, ordered by notepad_save_time descending, or null when none
 * match. The write methods wrap each statement in a transaction and return -1 after logging a
 * caught exception.
 */
package hello.mylauncher.data.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.db.NotepadDatabase;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotepadSaveDao implements hello.mylauncher.db.dao.NotepadSaveDao, DatabasePaths {

    private Context context = null;
    /**
     * Set once in the constructor and shared by all methods.
     */
    private SQLiteDatabase database = null;
    private String tableName = "table_notepad_save_records";

    public NotepadSaveDao(Context context) {
        this.context = context;
        database = NotepadDatabase.getInstance(context).getDatabase();
    }

    /**
     *
     * @param items
     * @return long 如果返回值为-1，就代表插入失败
     */
    @Override
    public long insert(NotepadItem... items) {
        // An empty items array never enters the loop, so -1 comes back with nothing attempted.
        long result = -1;
        // Each note is inserted in its own transaction, and the value returned belongs to the last
        // note only, so a failure on an earlier note is not visible to the caller.
        for (int i = 0;i < items.length;i ++){
            try{
                final ContentValues values = toValues(items[i]);
                database.beginTransaction();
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
                // Removes the row itself. A nonzero notepad_isrecover only hides a row from
                // queryAll, while this leaves no row at all.
                result = database.delete(tableName, "notepad_id=?", new String[]{id+""});
                database.setTransactionSuccessful();
            } finally {
                // Always closes the transaction; if delete threw, the missing success mark makes
                // it roll back.
                database.endTransaction();
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
            result = -1;
        }
        return result;
    }

    /**
     *
     * @param NotepadItem
     * @return int 如果返回值为-1，就代表更新失败
     */
    @Override
    public int update(NotepadItem NotepadItem) {
        int result = -1;
        try{
            database.beginTransaction();
            try {
                // The row is chosen by the item's note id, and because toValues includes
                // notepad_isrecover, an update can also change the flag. Writing a recover state
                // of 1, for example, keeps the row but drops it from queryAll.
                result = database.update(tableName, toValues(NotepadItem), "notepad_id=?", new String[]{NotepadItem.getNoteId()+""});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
            result = -1;
        }
        return result;
    }

    /**
     *
     * @return List 查询出未被删除的数据
     */
    @Override
    public List<NotepadItem> queryAll() {
        Cursor cs = null;
        // Left null when no row passes the filter or an exception is caught.
        List<NotepadItem> list = null;
        try {
            // Only rows with notepad_isrecover equal to 0 are returned, so flagged notes stay in
            // the table but are not listed.
            cs = database.query(tableName, null, "notepad_isrecover=?", new String[]{"0"}, null, null, "notepad_save_time DESC");  // order by
            if (cs != null) {
                if (cs.getCount() > 0) {
                    list = new ArrayList<NotepadItem>();
                    while (cs.moveToNext()) {
                        int notepad_id = cs.getInt(cs.getColumnIndex("notepad_id"));
                        int notepad_font_size = cs.getInt(cs.getColumnIndex("notepad_font_size"));
                        int notepad_font_color = cs.getInt(cs.getColumnIndex("notepad_font_color"));
                        int notepad_background_color = cs.getInt(cs.getColumnIndex("notepad_background_color"));
                        int notepad_isrecover = cs.getInt(cs.getColumnIndex("notepad_isrecover"));
                        String notepad_save_time = cs.getString(cs.getColumnIndex("notepad_save_time"));
                        String notepad_save_content = cs.getString(cs.getColumnIndex("notepad_save_content"));
                        // The arguments follow NotepadItem's constructor order: id, font size,
                        // font color, background color, recover flag, save time, content.
                        NotepadItem item = new NotepadItem(notepad_id, notepad_font_size, notepad_font_color, notepad_background_color, notepad_isrecover,notepad_save_time, notepad_save_content);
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
                // Closing in finally frees the cursor even if a column read throws.
                cs.close();
            }
        }
        return list;
    }




    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param NotepadItem
     * @return ContentValues
     */
    private ContentValues toValues(NotepadItem NotepadItem) {
        final int position = 0;
        return buildValues(NotepadItem, position);
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param NotepadItem
     * @param position
     * @return ContentValues
     */
    private ContentValues buildValues(NotepadItem NotepadItem, int position) {
        // notepad_id is not included, so insert lets the database assign it and update keeps the
        // existing key.
        ContentValues values = new ContentValues();
        values.put("notepad_save_time", NotepadItem.getDate());
        values.put("notepad_save_content", NotepadItem.getContent());
        values.put("notepad_font_size", NotepadItem.getFontSize());
        values.put("notepad_font_color", NotepadItem.getFontColor());
        values.put("notepad_background_color", NotepadItem.getBackgroundColor());
        values.put("notepad_isrecover", NotepadItem.getRecoverState());
        return values;
    }
}
