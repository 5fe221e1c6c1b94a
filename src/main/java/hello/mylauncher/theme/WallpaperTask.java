/*
 * Delayed job posted by applyFirstRunWallpaper: shows the wallpaper dialog with the captured
 * bitmap, then sets first_set_wallpaper to false so later calls don't schedule it again.
 */
package hello.mylauncher.theme;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.android.launcher3.Launcher;

class WallpaperTask implements Runnable {
    final ThemeManager owner;
    final Launcher launcher;
    final Bitmap bitmap;
    final WallpaperManager manager;

    WallpaperTask(ThemeManager owner, Launcher launcher, Bitmap bitmap, WallpaperManager manager) {
        this.owner = owner;
        this.launcher = launcher;
        this.bitmap = bitmap;
        this.manager = manager;
    }


    @Override
    public void run() {
        owner.showWallpaperDialog(launcher, bitmap, manager);
        launcher.ad().edit().putBoolean("first_set_wallpaper", false).apply();
    }
}
