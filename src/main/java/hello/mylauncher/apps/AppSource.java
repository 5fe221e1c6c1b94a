/*
 * Contract for the default launcher entries: listing them, looking them up by package name,
 * installing from assets and reporting one.
 */
package hello.mylauncher.apps;

import com.android.launcher3.AppInfo;

import java.util.List;

/**
 * 默认的应用列表数据源
 *
 */
public interface AppSource {
    List<AppInfo> getApps();

    boolean installFromAssets(String packageName);

    AppInfo getAppItem(String packageName);

    AppItem findItem(String packageName);

    boolean hasItem(String packageName);

    void reportItem(String packageName);
}
