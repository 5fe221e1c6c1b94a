/*
 * Receives a bitmap from the icon loader and, if the target view still shows the key it was
 * requested for, posts a BitmapSetTask so the bitmap is applied through the view's message queue;
 * failures only go to the view's error log.
 */
package hello.mylauncher.util.view.fresco;

import android.graphics.Bitmap;

import hello.mylauncher.business.api.IconLoader.IconLoadCallback;

class BitmapCallback implements IconLoadCallback {

    final MySimpleDraweeView view;
    final String key;

    BitmapCallback(MySimpleDraweeView view, String key) {

        this.view = view;
        this.key = key;
    }

    @Override
    public void onLoaded(Object result) {

        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            // only apply the result if the view still shows the same key
            if (key != null && view.currentKey != null && key.equals(view.currentKey)) {
                view.post(new BitmapSetTask(this, bitmap));
            }
        }
    }

    @Override
    public void onFailed(Throwable ex) {
        view.logError(ex);
    }

}
