package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;

import hello.mylauncher.theme.ThemeStores;

/**
 * 应用图标缓存（统一缩放到桌面图标大小）。
 */
public class IconCache {
    private final Context context;
    private final int iconSize;
    private final HashMap<ComponentName, Bitmap> cache = new HashMap<ComponentName, Bitmap>();

    IconCache(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
    }

    synchronized Bitmap getIcon(ActivityInfo info) {
        ComponentName cn = new ComponentName(info.packageName, info.name);
        Bitmap icon = cache.get(cn);
        if (icon == null) {
            icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            // 主题包中的应用图标名为 <包名>_<类名>.png（同 ThemeManager.updateMappingFromDefaults）
            File themed = ThemeStores.getStore(context).getThemeFile(info.packageName + "_" + info.name + ".png");
            Drawable d = themed != null ? Drawable.createFromPath(themed.getPath()) : null;
            if (d == null) {
                d = info.loadIcon(context.getPackageManager());
            }
            if (d != null) {
                d.setBounds(0, 0, iconSize, iconSize);
                d.draw(new Canvas(icon));
            }
            cache.put(cn, icon);
        }
        return icon;
    }

    /** 清空缓存（换主题后重新取图标） */
    public synchronized void c() {
        cache.clear();
    }
}
