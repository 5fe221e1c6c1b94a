package hello.mylauncher.util;

import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.setting.activity.LauncherSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapBlurTest.Wallpaper.class)
public class BitmapBlurTest {

    /** Host side: the wallpaper the system would hand out, black on the left half, white on the right. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap wallpaper = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            wallpaper.eraseColor(Color.WHITE);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 400; y++) {
                    wallpaper.setPixel(x, y, Color.BLACK);
                }
            }
            return new BitmapDrawable(wallpaper);
        }
    }

    @Test
    public void settingsScreenShowsTheBlurredWallpaper() {
        LauncherSettingActivity activity = Robolectric.setupActivity(LauncherSettingActivity.class);
        View root = (View) activity.findViewById(R.id.scroll_view_auto_alpha).getParent();
        Bitmap background = ((BitmapDrawable) root.getBackground()).getBitmap();
        int y = background.getHeight() / 2;
        int x = background.getWidth() / 2;
        // the edge is soft: grey ramps up across it instead of jumping from black to white
        int left = Color.red(background.getPixel(x - 4, y));
        int right = Color.red(background.getPixel(x + 3, y));
        assertTrue(left > 10 && left < right && right < 140);
        assertTrue(Color.red(background.getPixel(20, y)) < 5);
        assertTrue(Color.red(background.getPixel(background.getWidth() - 20, y)) > 140);
    }
}
