/*
 * Records search history in table_search_history, using the database that the constructor takes
 * from DatabaseManager instead of the NotepadDatabase the notepad tables use. Rows are keyed by
 * id, which toValues leaves out so that insert lets the database assign it, while deleteById and
 * update match on it. The isdelete column hides rows: queryAll lists only rows where it is 0,
 * ordered by date descending, so an update with a nonzero delete flag hides an entry while
 * deleteById removes the row. Writes wrap each statement in a transaction and return -1 after
 * logging a caught exception.
 */
package hello.mylauncher.data.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hello.mylauncher.db.DatabaseManager;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.SearchHistoryItem;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录数据库操作类
 * 描述：对应的是搜索记录表table_search_history
 * Column:id,content,date,isdelete
 * 只对date排序
 */
public class SearchHistoryDao implements hello.mylauncher.db.dao.NotepadClipDao,DatabasePaths{

    private Context context = null;
    /**
     * Taken once from DatabaseManager and reused by every statement.
     */
    private SQLiteDatabase database = null;
    private String tableName = "table_search_history";


    public SearchHistoryDao(Context context) {
        this.context = context;
        database = DatabaseManager.getInstance(context).getDatabase();
    }

    /**
     *
     * @param items
     * @return long 如果返回值为-1，就代表插入失败
     */
    @Override
    public long insert(SearchHistoryItem... items) {
        // An empty items array never enters the loop and returns -1.
        long result = -1;
        // Each search entry commits in its own transaction. The returned value is the last entry's
        // row id, or -1 if that entry failed.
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
                // The id is bound as a string; the return is the number of rows removed, 0 when
                // none match.
                result = database.delete(tableName, "id=?", new String[]{id+""});
                database.setTransactionSuccessful();
            } finally {
                // Ensures the transaction closes even when delete throws, rolling it back so the
                // catch can return -1.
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
     * @param item 根据id查找表格中的记录并更新，返回修改的行数
     *@return int 如果返回值为-1，就代表更新失败
     */
    @Override
    public int update(SearchHistoryItem item) {
        int result = -1;
        try{
            database.beginTransaction();
            try {
                // The row is matched by item.getId(), and all three columns are rewritten,
                // including isdelete, which decides whether queryAll still lists the entry.
                result = database.update(tableName, toValues(item), "id=?", new String[]{item.getId()+""});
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

    @Override
    public List<SearchHistoryItem> queryAll() {
        Cursor cs = null;
        // Stays null when nothing is listed or an exception is caught.
        List<SearchHistoryItem> list = null;
        try {
            cs = database.query(tableName,  // table
                    null,  // columns
                    "isdelete=?",  // where
                    new String[]{"0"},  // where args
                    null,  // group by
                    null,  // having
                    "date DESC");  // order by
            if(cs != null) {
                if(cs.getCount() > 0) {
                    list = new ArrayList<SearchHistoryItem>();
                    while (cs.moveToNext()) {
                        final int id = cs.getInt(cs.getColumnIndex("id"));
                        final int isdelete = cs.getInt(cs.getColumnIndex("isdelete"));
                        final String date = cs.getString(cs.getColumnIndex("date"));
                        final String content = cs.getString(cs.getColumnIndex("content"));
                        SearchHistoryItem item = new SearchHistoryItem(id, isdelete, date, content);
                        list.add(item);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.logError(this.getClass().getSimpleName(), e.toString());
        }
        finally {
            // Closing in finally releases the cursor even when building an item throws.
            if (cs != null) {
                cs.close();
            }
        }
        return list;
    }


    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param item
     * @return ContentValues
     */
    private ContentValues toValues(SearchHistoryItem item) {
        final int position = 0;
        return buildValues(item, position);
    }

    /**
     * 每种Table的Item都不一样，需要差异化处理
     * @param item
     * @param position
     * @return ContentValues
     */
    private ContentValues buildValues(SearchHistoryItem item, int position) {
        // id is not put, so insert gets a database-assigned id and update keeps the row's id.
        ContentValues values = new ContentValues();
        values.put("date", item.getDate());
        values.put("content", item.getContent());
        values.put("isdelete", item.getDeleteFlag());
        return values;
    }
}
