/*
 * Posted to the activity's handler after a theme applies successfully, so the wallpaper step runs
 * through that handler.
 */
package hello.mylauncher.theme;

class ApplyWallpaperRunnable implements Runnable {
    final SelectThemeRunnable task;
    ApplyWallpaperRunnable(SelectThemeRunnable task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.activity.applyWallpaper();
    }
}
