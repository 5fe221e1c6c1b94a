/*
 * Declares persistence for shortcuts typed as the launcher3 AppInfo rather than the app's model
 * one: save, delete and list them, and look up a label, icon, badge or the shortcut itself by id
 * and class id.
 */
package hello.mylauncher.business.api;

import android.graphics.Bitmap;

import com.android.launcher3.AppInfo;

import java.util.List;

public interface ShortcutStore {

    long saveShortcut(AppInfo shortcutInfo);
    String getIconPath(String id,String classId);

    List<AppInfo> loadShortcuts();

    long deleteShortcut(AppInfo shortcutInfo);


    String getLabel(String id,String classId);

    Bitmap loadIcon(String id,String classId);

    Bitmap loadBadge(String id,String classId);

    AppInfo findShortcut(String id,String classId);
}
