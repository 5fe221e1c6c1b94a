/*
 * Reads and writes clip records in table_notepad_clip_records, through the database handle that
 * the constructor takes from NotepadDatabase and that every method then uses. Writes go through
 * toValues, which fills only the date and content columns, so notepad_clip_id is left for the
 * database to assign. insert, deleteById and update each run their statement inside a transaction
 * and return -1 when an exception is caught and logged. findByPackage and queryAll rebuild
 * ClipItem objects from cursor columns looked up by name, and close the cursor before returning on
 * the normal path.
 */
package hello.mylauncher.data.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.ClipItem;
import hello.mylauncher.smallnotepad.db.NotepadDatabase;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪贴记录数据库操作类
 * 描述：对应的是剪贴记录表table_notepad_clip_records
 * Column:notepad_clip_id,notepad_clip_date,notepad_clip_content
 */
public class NotepadClipDao implements hello.mylauncher.db.dao.SearchHistoryDao,DatabasePaths{

    private Context context = null;
    /**
     * Set once in the constructor and shared by every query and write in this class.
     */
    private SQLiteDatabase database = null;
    /**
     * Every statement in this class targets this one table.
     */
    private String tableName = "table_notepad_clip_records";

    public NotepadClipDao(Context context) {
        this.context = context;
        database = NotepadDatabase.getInstance(context).getDatabase();
    }

    /**
     *
     * @param items
     * @return long 如果返回值为-1，就代表插入失败
     */
    @Override
    public long insert(ClipItem... items) {
        // With an empty items array the loop never runs, so -1 is returned, the same value a
        // failure gives.
        long result = -1;
        // Each item gets its own transaction, so items inserted earlier stay committed if a later
        // one throws. result keeps only the last item's outcome: for three items where the second
        // throws, the return is the row id of the third.
        for (int i = 0;i < items.length;i ++){
            try{
                final ContentValues values = toValues(items[i]);
                database.beginTransaction();
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing.
                result = database.insert(tableName, null, values);
                // Without this mark, endTransaction would roll the insert back instead of
                // committing it.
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
        // Stays -1 only when an exception is caught; otherwise it holds the count of deleted rows,
        // which is 0 when no row has this id.
        int result = -1;
        try{
            database.beginTransaction();
            try {
                // The int id is turned into a string to bind the ? placeholder.
                result = database.delete(tableName, "notepad_clip_id=?", new String[]{id+""});
                database.setTransactionSuccessful();
            } finally {
                // Runs even when delete throws, so the transaction is closed (and rolled back,
                // because setTransactionSuccessful was not reached) before the outer catch logs
                // the error.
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
     * @param clipItem 根据剪贴内容查找表格中的记录并更新，返回修改的行数
     *@return int 如果返回值为-1，就代表更新失败
     */
    @Override
    public int update(ClipItem clipItem) {
        int result = -1;
        try{
            database.beginTransaction();
            try {
                // Rows are matched by content, not by id, and every row with exactly this content
                // is changed. Because the values write the same content back, the visible effect
                // is a new notepad_clip_date; the return is the number of rows changed.
                result = database.update(tableName, toValues(clipItem), "notepad_clip_content=?", new String[]{clipItem.getContent()});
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
     * @param content ，通过剪贴内容来查找表格
     * @return ClipItem 未找到时返回null
     */
    @Override
    public ClipItem findByPackage(String content){
        // Exact match on content with all columns returned.
        Cursor cs = database.query(tableName, null, "notepad_clip_content=?", new String[]{content}, null, null, null);
        ClipItem clipItem = null;
        if (cs != null && cs.getCount() > 0){
            // When several rows share the content, each pass replaces clipItem, so the item built
            // from the last row the cursor yields is returned.
            while (cs.moveToNext()){
                // Columns are looked up by name, so the table's column order does not matter here.
                int notepad_clip_id = cs.getInt(cs.getColumnIndex("notepad_clip_id"));
                String notepad_clip_date = cs.getString(cs.getColumnIndex("notepad_clip_date"));
                String notepad_clip_content = cs.getString(cs.getColumnIndex("notepad_clip_content"));
                clipItem = new ClipItem(notepad_clip_id, notepad_clip_date, notepad_clip_content);
            }
        }
        if (cs != null) {
            cs.close();
        }
        return clipItem;
    }

    @Override
    public List<ClipItem> queryAll() {
        Cursor cs = null;
        // Stays null, not an empty list, when the table has no rows or an exception is caught, so
        // callers must check for null.
        List<ClipItem> list = null;
        try {
            cs = database.query(tableName,  // table
                    null,  // columns
                    null,  // where
                    null,  // where args
                    null,  // group by
                    null,  // having
                    "notepad_clip_date DESC");  // order by
            if(cs != null) {
                if(cs.getCount() > 0) {
                    list = new ArrayList<ClipItem>();
                    while (cs.moveToNext()) {
                        final int notepad_clip_id = cs.getInt(cs.getColumnIndex("notepad_clip_id"));
                        final String notepad_clip_date = cs.getString(cs.getColumnIndex("notepad_clip_date"));
                        final String notepad_clip_content = cs.getString(cs.getColumnIndex("notepad_clip_content"));
                        ClipItem item = new ClipItem(notepad_clip_id, notepad_clip_date, notepad_clip_content);
                        list.add(item);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
        }
        finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cs != null) {
                cs.close();
            }
        }
        return list;
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param clipItem
     * @return ContentValues
     */
    private ContentValues toValues(ClipItem clipItem) {
        final int position = 0;
        return buildValues(clipItem, position);
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param clipItem
     * @param position
     * @return ContentValues
     */
    private ContentValues buildValues(ClipItem clipItem, int position) {
        // notepad_clip_id is left out, so insert lets the database assign it and update never
        // changes a row's id.
        ContentValues values = new ContentValues();
        values.put("notepad_clip_date", clipItem.getDate());
        values.put("notepad_clip_content", clipItem.getContent());
        return values;
    }

}
