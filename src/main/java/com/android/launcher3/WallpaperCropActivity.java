package com.android.launcher3;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;

/**
 * 设置壁纸：intent 中 updateWallpaper 为 true 时，把 file 指向的图片设为壁纸后返回。
 */
public class WallpaperCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String file = getIntent().getStringExtra("file");
        if (getIntent().getBooleanExtra("updateWallpaper", false) && file != null) {
            try {
                a(this, file, 0, 0);
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * 把图片设为壁纸；width、height 大于 0 时先缩放到该大小。
     */
    public static void a(Context context, String path, int width, int height) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        WallpaperManager.getInstance(context).setBitmap(bitmap);
    }
}
