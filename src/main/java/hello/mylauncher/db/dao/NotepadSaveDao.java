/*
 * Declares listing, inserting, updating and deleting NotepadItem records, deleting by integer id.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.model.NotepadItem;

import java.util.List;

public interface NotepadSaveDao {
    List<NotepadItem> queryAll();

    long insert(NotepadItem... item);

    int update(NotepadItem item);

    int deleteById(int id);
}
