/*
 * Declares listing and inserting NotepadDelete records and deleting them by integer id.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.model.NotepadDelete;

import java.util.List;

public interface NotepadDeleteDao {
    List<NotepadDelete> queryAll();

    long insert(NotepadDelete... item);

    int deleteById(int id);
}
