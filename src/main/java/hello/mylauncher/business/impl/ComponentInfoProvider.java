package hello.mylauncher.business.impl;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.AppInfo;

import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.db.dao.LauncherItemDao;
import hello.mylauncher.db.factory.DaoFactory;

import java.util.List;

/**
 * 图标修改与隐藏的记录 (table_app_icon_modify). IconModifyDao 的 update 插入新记录(连同原始标题和图标),
 * insert 按包名和类名更新已有记录.
 */
public class ComponentInfoProvider implements ShortcutStore {

    private static ComponentInfoProvider instance = null;

    private LauncherItemDao dao = null;

    private ComponentInfoProvider(Context context) {
        dao = DaoFactory.getLauncherItemDao(context);
    }

    public static synchronized ComponentInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ComponentInfoProvider(context);
        }
        return instance;
    }

    /**
     * 新记录
     */
    @Override
    public long saveShortcut(AppInfo shortcutInfo) {
        return dao.update(shortcutInfo);
    }

    /**
     * 已有记录
     */
    @Override
    public long deleteShortcut(AppInfo shortcutInfo) {
        return dao.insert(shortcutInfo);
    }

    /**
     * 隐藏的应用
     */
    @Override
    public List<AppInfo> loadShortcuts() {
        return dao.findByKey("hidden=1");
    }

    @Override
    public AppInfo findShortcut(String id, String classId) {
        List<AppInfo> items = dao.findByKey(null);
        if (items != null) {
            for (AppInfo item : items) {
                ComponentName cn = item.a == null ? null : item.a.getComponent();
                if (cn != null && cn.getPackageName().equals(id) && cn.getClassName().equals(classId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public String getIconPath(String id, String classId) {
        AppInfo item = findShortcut(id, classId);
        return item == null || item.h == null ? null : item.h.toString();
    }

    @Override
    public String getLabel(String id, String classId) {
        AppInfo item = findShortcut(id, classId);
        return item == null || item.v == null ? null : item.v.toString();
    }

    @Override
    public Bitmap loadIcon(String id, String classId) {
        AppInfo item = findShortcut(id, classId);
        return item == null ? null : item.b;
    }

    @Override
    public Bitmap loadBadge(String id, String classId) {
        AppInfo item = findShortcut(id, classId);
        return item == null ? null : item.j;
    }
}
