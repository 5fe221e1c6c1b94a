/*
 * Runnable that sets a loaded bitmap on the callback's view; BitmapCallback posts it with
 * View.post, so setImageBitmap runs on the view's UI thread.
 */
package hello.mylauncher.util.view.fresco;

import android.graphics.Bitmap;

class BitmapSetTask implements Runnable {
    final BitmapCallback callback;
    final Bitmap bitmap;

    BitmapSetTask(BitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    public void run() {
        callback.view.setImageBitmap(bitmap);
    }
}
