/*
 * Loads app icons in two ways: icons of installed apps come synchronously from PackageManager,
 * while image URLs are downloaded, decoded into bitmaps and kept in an in-memory map keyed by the
 * MD5 of the URL. loadIconSync answers from that map while the bitmap is still alive; otherwise it
 * hands the work to IconLoadTask on the shared TaskExecutor, which calls back into loadBitmap. The
 * map holds weak references, so entries lapse once nothing else keeps the bitmap alive.
 */
package hello.mylauncher.business.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import hello.mylauncher.business.api.IconLoader;
import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.Md5Util;
import hello.mylauncher.util.TaskExecutor;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppIconLoader implements IconLoader {
    private static AppIconLoader instance = null;
    private Map<String, WeakReference<Drawable>> drawableCache = null;
    /**
     * Values are weak references, so a hit needs both a referent that has not been cleared and a
     * bitmap that has not been recycled.
     */
    private Map<String, WeakReference<Bitmap>> bitmapCache = null;

    private AppIconLoader() {
        drawableCache = new HashMap<String, WeakReference<Drawable>>();
        bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
    }

    public static AppIconLoader getInstance() {
        if (instance == null)
            instance = new AppIconLoader();
        return instance;
    }

    /**
     * Returns null when the package is not installed; the NameNotFoundException is logged rather
     * than thrown.
     */
    public Drawable loadAppIcon(Context context, String packageName) {
        Drawable iconDrawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getPackageInfo(packageName, 0).applicationInfo;
            iconDrawable = info.loadIcon(pm);
        } catch (NameNotFoundException e) {
            logError(e);
        }
        return iconDrawable;
    }

    @Override
    public void loadIcon(Context context, String packageName,
                         IconLoadCallback callback) {
        // Runs on the caller's thread and reports through exactly one of onLoaded or onFailed.
        Drawable drawable = loadAppIcon(context, packageName);
        if (drawable != null)
            callback.onLoaded(drawable);
        else
            callback.onFailed(new Exception("The packageName:" + packageName
                    + " app can not find icon"));
    }

    public Bitmap loadBitmap(Context context, String imgUrl) {
        Bitmap bm = null;
        // The MD5 of the URL is the cache key, so the same URL always maps to the same entry.
        String cacheKey = Md5Util.md5(imgUrl);
        WeakReference<Bitmap> bitmapRef = bitmapCache.get(cacheKey);
        if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
            return bitmapRef.get();
        }
        InputStream is;
        try {
            is = Downloader.openConnection(imgUrl).getInputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            bm = BitmapFactory.decodeStream(is, null, opts);
            // If decoding gives null, a reference to null is stored, and the hit test above treats
            // it as a miss.
            bitmapCache.put(cacheKey, new WeakReference<Bitmap>(bm));
        } catch (Exception e) {
            // Failures are printed rather than thrown, so callers get a null bitmap when the
            // download fails before decoding.
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public Bitmap loadIconSync(Context context, String imgUrl, IconLoadCallback callback) {
        Bitmap result = null;
        String cacheKey = Md5Util.md5(imgUrl);
        WeakReference<Bitmap> bitmapRef = bitmapCache.get(cacheKey);
        // On a hit the bitmap is returned directly and the callback is not invoked.
        if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
            return bitmapRef.get();
        } else {
            // On a miss the load runs on the executor; this method returns null at once, and the
            // bitmap arrives only through the callback.
            Runnable task = new IconLoadTask(this, context, imgUrl, callback);
            TaskExecutor.getInstance().execute(task);
        }
        return result;
    }

    private void logError(Throwable error) {
        Logger.logException(AppIconLoader.class.toString(), error);
    }


}
