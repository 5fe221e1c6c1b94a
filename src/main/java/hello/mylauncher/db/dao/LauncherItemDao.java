package hello.mylauncher.db.dao;

import com.android.launcher3.AppInfo;

import java.util.List;

/**
 * Looks up AppInfo records by a string key, and inserts or updates them.
 */
public interface LauncherItemDao {
    List<AppInfo> findByKey(String extra);

    long insert(AppInfo shortcutInfo);

    long update(AppInfo info);
}
