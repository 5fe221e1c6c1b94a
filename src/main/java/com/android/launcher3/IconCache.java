package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;

import hello.mylauncher.theme.ThemeStores;

/**
 * 应用图标缓存。当前主题包中有 "包名.png" 时用主题图标，否则用应用自带图标。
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
            icon = loadThemeIcon(info.packageName);
            if (icon == null) {
                icon = createIconBitmap(info.loadIcon(context.getPackageManager()));
            }
            cache.put(cn, icon);
        }
        return icon;
    }

    private Bitmap loadThemeIcon(String pkg) {
        try {
            File file = ThemeStores.getStore(context).getThemeFile(pkg + ".png");
            if (file != null) {
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (b != null) {
                    return Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    Bitmap createIconBitmap(Drawable d) {
        Bitmap b = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        if (d != null) {
            Canvas canvas = new Canvas(b);
            d.setBounds(0, 0, iconSize, iconSize);
            d.draw(canvas);
        }
        return b;
    }

    /** 清空缓存（换主题后重新取图标） */
    public synchronized void c() {
        cache.clear();
    }
}
