/*
 * Declares icon loading by string key, either asynchronously or synchronously; onLoaded hands back
 * a plain Object, so receivers must cast it.
 */
package hello.mylauncher.business.api;

import android.content.Context;
import android.graphics.Bitmap;

public interface IconLoader {

    void loadIcon(Context context, String key, IconLoadCallback callback);

    Bitmap loadIconSync(Context context, String key, IconLoadCallback callback);

    interface IconLoadCallback {
        void onLoaded(Object bitmap);
        void onFailed(Throwable error);
    }
}
