package hello.mylauncher.db.dao;

import com.android.launcher3.d_2;

import java.util.List;

/**
 * Looks up d_2 records by a string key, and inserts or updates them.
 */
public interface LauncherItemDao {
    List<d_2> findByKey(String extra);

    long insert(d_2 shortcutInfo);

    long update(d_2 info);
}
