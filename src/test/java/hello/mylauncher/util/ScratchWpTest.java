package hello.mylauncher.util;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchWpTest {
    @Test
    public void wp() throws Exception {
        System.out.println(android.app.wallpaper.WallpaperDescription.class);
        WallpaperManager wm = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        wm.setBitmap(b);
        Drawable d = wm.getDrawable();
        System.out.println("DBG " + d);
        Bitmap x = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        x.eraseColor(Color.WHITE);
        for (int i = 0; i < 20; i++) x.setPixel(i, 5, Color.BLACK);
        Bitmap y = BitmapBlur.blurBitmap(x, 3, true);
        System.out.println("DBG " + (y == x) + " " + Integer.toHexString(y.getPixel(19,5)) + " " + Integer.toHexString(y.getPixel(25,5))+ " " + Integer.toHexString(y.getPixel(5,5)));
    }
}
