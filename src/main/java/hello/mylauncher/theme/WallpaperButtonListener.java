/*
 * Handles both buttons of the dialog built in ThemeManager.showWallpaperDialog, which passes the
 * right button as cancelButton and the left as confirmButton. Cancel only dismisses. Confirm puts
 * back the bitmap captured before the theme wallpaper was applied, reruns the square-crop step,
 * then dismisses.
 */
package hello.mylauncher.theme;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.android.launcher3.Launcher;

class WallpaperButtonListener implements View.OnClickListener {
    final ThemeManager owner;
    final Button cancelButton;
    final Dialog dialog;
    final Button confirmButton;
    final WallpaperManager manager;
    final Bitmap bitmap;
    final Launcher launcher;

    WallpaperButtonListener(ThemeManager owner, Button cancelButton, Dialog dialog, Button confirmButton, WallpaperManager manager, Bitmap bitmap, Launcher launcher) {
        this.owner = owner;
        this.cancelButton = cancelButton;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
        this.manager = manager;
        this.bitmap = bitmap;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        if (cancelButton == v) {
            dialog.dismiss();
        } else {
            if (confirmButton == v) {
                try {
                    manager.setBitmap(bitmap);
                    owner.setCroppedWallpaper(manager, launcher);
                } catch (Exception e) {
                    // A failure while setting the wallpaper is logged, and the dialog still
                    // closes.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }

    }
}
