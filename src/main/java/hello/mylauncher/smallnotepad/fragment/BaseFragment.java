/*
 * Base class for the notepad screens. onCreate stores the host activity as context. onCreateView
 * builds the view through the subclass's createView and keeps it in rootView. onActivityCreated
 * then calls setupViews, so subclasses look up views in createView and wire listeners and data in
 * setupViews. blurWallpaper paints a blurred, scaled copy of the system wallpaper behind a given
 * view.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.BitmapBlur;
import hello.mylauncher.util.BitmapUtil;
import hello.mylauncher.util.CompatUtils;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    /**
     * Assigned in onCreate, so it is null in any code that runs before that callback.
     */
    public Context context;

    private Bitmap blurredWallpaper = null;
    /**
     * Scales the wallpaper with BitmapUtil using 400 by 400 bounds, copies it onto a new ARGB
     * canvas of the same size, blurs it with AndroidUtils.maxRetries as the radius, and sets the
     * result as the view's background and, if given, the thumbnail's image. Any exception is
     * printed and the view keeps its previous background. One example is a ClassCastException when
     * the wallpaper drawable is not a BitmapDrawable.
     */
    public void blurWallpaper(View view, ImageView optionalThumbnail) {
        try {
            Bitmap currWallpaper = ((BitmapDrawable)WallpaperManager.getInstance(context).getDrawable()).getBitmap();
            currWallpaper = BitmapUtil.scaleBitmap(currWallpaper, 400.0, 400.0);

            int radius = AndroidUtils.maxRetries;
            Bitmap overlay = Bitmap.createBitmap(
                    currWallpaper.getWidth(), currWallpaper.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);

            // Shifting by the view's negative offsets puts the wallpaper under the view's corner
            // at the origin; a view at left 30, top 120 draws the wallpaper at (-30, -120).
            int left = -view.getLeft();
            int top = -view.getTop();

            canvas.translate(left, top);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(currWallpaper, 0, 0, paint);

            overlay = BitmapBlur.blurBitmap(overlay, radius, true);
            blurredWallpaper = overlay;

            BitmapDrawable background = new BitmapDrawable(getResources(), overlay);
            if (optionalThumbnail != null) optionalThumbnail.setImageDrawable(background);
            CompatUtils.setBackgroundCompat(view, background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews runs before the superclass call, and always after createView has filled in
        // the view fields it uses.
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载布局文件
     */
    abstract public View createView();

    /**
     * 初始化UI
     */
    abstract public void setupViews();
}
