/*
 * Declares listing, inserting, updating and deleting SearchHistoryItem records, with deletes going
 * by integer id.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.model.SearchHistoryItem;

import java.util.List;

public interface NotepadClipDao {
    List<SearchHistoryItem> queryAll();

    long insert(SearchHistoryItem... item);

    int update(SearchHistoryItem item);

    int deleteById(int id);
}
