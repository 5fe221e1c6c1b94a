/*
 * Background job queued by AppIconLoader.loadIconSync. It runs loadBitmap with the stored string,
 * which loadBitmap treats as an image URL, then reports a live bitmap through onLoaded and a null
 * or recycled one through onFailed.
 */
package hello.mylauncher.business.impl;

import android.content.Context;
import android.graphics.Bitmap;

import hello.mylauncher.business.api.IconLoader;

class IconLoadTask implements Runnable {
    final AppIconLoader loader;
    final Context context;
    final String packageName;
    final IconLoader.IconLoadCallback callback;

    IconLoadTask(AppIconLoader loader, Context context, String packageName,
                 IconLoader.IconLoadCallback callback) {
        this.loader = loader;
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bm = loader.loadBitmap(context, packageName);
        // With a null callback the bitmap is still loaded and cached, but nobody is notified.
        if (callback != null && bm != null && ! bm.isRecycled())
            callback.onLoaded(bm);
        else if(callback != null && (bm == null || bm.isRecycled()))
            callback.onFailed(new Exception("bm is null or recycled"));
    }
}
