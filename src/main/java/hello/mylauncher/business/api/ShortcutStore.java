package hello.mylauncher.business.api;

import android.graphics.Bitmap;

import com.android.launcher3.d_2;

import java.util.List;

/**
 * Every lookup apart from load and delete is keyed by an id together with a class id.
 */
public interface ShortcutStore {

    long saveShortcut(d_2 shortcutInfo);
    String getIconPath(String id,String classId);

    List<d_2> loadShortcuts();

    long deleteShortcut(d_2 shortcutInfo);


    String getLabel(String id,String classId);

    Bitmap loadIcon(String id,String classId);

    Bitmap loadBadge(String id,String classId);

    d_2 findShortcut(String id,String classId);
}
