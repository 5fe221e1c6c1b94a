package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

/**
 * 桌面上的文件夹图标：显示前四个应用的缩略图与文件夹名。
 */
public class FolderIcon extends TextView {
    private final cm info;
    private final Folder folder;

    FolderIcon(Launcher launcher, cm info) {
        super(launcher);
        this.info = info;
        folder = new Folder(launcher, this, info);
        Launcher.styleIcon(this);
        setTag(info);
        update();
    }

    public cm getFolderInfo() {
        return info;
    }

    public Folder getFolder() {
        return folder;
    }

    /** 把一项加到文件夹末尾并保存 */
    public void a(ii item) {
        LauncherModel.a(getContext(), item, info.k, 0, info.contents.size(), 0, false);
        info.contents.add(item);
        folder.bindItems();
        update();
    }

    /** 按内容重画缩略图 */
    void update() {
        setText(info.v);
        int size = fw.a().i().a().a();
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        paint.setAlpha(0xff);
        int cell = size / 2;
        int pad = size / 12;
        for (int i = 0; i < Math.min(4, info.contents.size()); i++) {
            Bitmap icon = info.contents.get(i).icon;
            if (icon != null) {
                int left = (i % 2) * cell;
                int top = (i / 2) * cell;
                canvas.drawBitmap(icon, null, new Rect(left + pad, top + pad, left + cell - pad, top + cell - pad), paint);
            }
        }
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), preview), null, null);
    }
}
