/*
 * Declares Context-based launcher data operations: loading AppInfo settings overall or for one
 * component name, filtering and saving DownloadInfo items, saving string settings, getting icon
 * sizes for a policy string, and removing, checking and pin-testing entries by key or component
 * name.
 */
package hello.mylauncher.business.api;

import android.content.Context;

import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

public interface LauncherStore {
    AppInfo loadSettings(Context context);

    AppInfo loadSettingsFor(Context context,String componentName);

    List<DownloadInfo> filterItems(Context context, List<DownloadInfo> items);

    boolean saveItem(Context context, DownloadInfo item);

    boolean saveSetting(Context context, String key, String value);

    int[] getIconSizes(Context context, String policy);

    boolean removeItem(Context context, String key);

    boolean hasItem(Context context, String key);

    boolean isPinned(Context context, String componentName);
}
