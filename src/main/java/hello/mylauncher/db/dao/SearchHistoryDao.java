/*
 * Declares listing, inserting and updating ClipItem records, finding one by a package string and
 * deleting by id.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.model.ClipItem;

import java.util.List;

public interface SearchHistoryDao {
    List<ClipItem> queryAll();

    long insert(ClipItem... item);

    ClipItem findByPackage(String pkg);

    int update(ClipItem item);

    int deleteById(int id);
}
