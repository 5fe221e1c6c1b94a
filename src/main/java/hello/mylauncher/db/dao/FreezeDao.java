/*
 * Declares storing FreezeAppInfo records and querying or deleting them by a string key.
 */
package hello.mylauncher.db.dao;

import hello.mylauncher.freeze.FreezeAppInfo;

import java.util.List;

public interface FreezeDao {
    List<FreezeAppInfo> queryByKey(String key);

    long insert(FreezeAppInfo freezeAppInfo);

    long deleteByKey(String key);
}
