/*
 * Applies a loaded drawable only while the view's currentKey still equals the key it was requested
 * with, so a view rebound to another package ignores a late result; failures are only logged.
 */
package hello.mylauncher.util.view.fresco;

import android.graphics.drawable.Drawable;

import hello.mylauncher.business.api.IconLoader.IconLoadCallback;

class DrawableCallback implements IconLoadCallback {

    final MySimpleDraweeView view;
    final String key;

    DrawableCallback(MySimpleDraweeView view, String key) {
        this.view = view;
        this.key = key;
    }

    @Override
    public void onLoaded(Object result) {

        Drawable drawable = (Drawable) result;
        if (drawable != null) {
            // only apply the result if the view still shows the same key
            if (key != null && view.currentKey != null && key.equals(view.currentKey)) {
                // Unlike BitmapCallback, this sets the drawable directly on whatever thread
                // delivers onLoaded rather than posting it to the view.
                view.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onFailed(Throwable ex) {
        view.logError(ex);
    }
}
