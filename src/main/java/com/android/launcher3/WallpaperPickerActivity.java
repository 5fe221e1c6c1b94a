package com.android.launcher3;

import android.content.Intent;
import android.os.Bundle;

/**
 * 选择壁纸：交给系统的壁纸选择器。
 */
public class WallpaperPickerActivity extends WallpaperCropActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
