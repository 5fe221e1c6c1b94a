/*
 * Stores search history items through a DAO that DaoFactory creates for table_search_history. The
 * DAO is built lazily by whichever method runs first, using the Context kept from the first
 * getInstance call, and is reused afterwards. Each method forwards to a single DAO operation.
 */
package hello.mylauncher.business.impl;

import android.content.Context;

import hello.mylauncher.business.api.UsageStore;
import hello.mylauncher.db.dao.NotepadClipDao;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.model.SearchHistoryItem;

import java.util.List;

public class SearchHistoryManager implements UsageStore {
    /**
     * Created by the first getInstance call; the Context passed then is kept for as long as this
     * instance exists.
     */
    static SearchHistoryManager instance;
    private NotepadClipDao database;
    private Context context;

    private SearchHistoryManager(Context context) {
        this.context = context;
    }

    public static SearchHistoryManager getInstance(Context context) {
        if (instance == null)
            instance = new SearchHistoryManager(context);
        return instance;
    }


    @Override
    public long addUsage(SearchHistoryItem... items) {
        // Each method repeats this check, so it does not matter which one runs first.
        if (database == null) {
            database = DaoFactory.createSearchHistoryDao(context, "table_search_history");
        }
        return database.insert(items);
    }


    @Override
    public int getCount(int delete) {
        if (database == null) {
            database = DaoFactory.createSearchHistoryDao(context, "table_search_history");
        }
        return database.deleteById(delete);
    }


    @Override
    public int getCountFor(SearchHistoryItem user) {
        if (database == null) {
            database = DaoFactory.createSearchHistoryDao(context, "table_search_history");
        }
        return database.update(user);
    }

    @Override
    public List<SearchHistoryItem> loadUsage() {
        if (database == null) {
            database = DaoFactory.createSearchHistoryDao(context, "table_search_history");
        }
        return database.queryAll();
    }
}
