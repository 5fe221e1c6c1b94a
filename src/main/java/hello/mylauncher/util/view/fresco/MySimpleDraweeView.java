/*
 * Drawee view that loads icons through the launcher's icon loader, by package name or by URI, and
 * tags itself with currentKey so the callbacks can drop results meant for an earlier request.
 */
package hello.mylauncher.util.view.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.Logger;

/**
 * 自定义SimpleDraweeView
 */
public class MySimpleDraweeView extends SimpleDraweeView {

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MySimpleDraweeView(Context context) {
        super(context);
    }

    /**
     * Key of the most recent request, null until the first load. It is written before each load
     * starts, and the callbacks read it to decide whether a result is still wanted.
     */
    String currentKey;

    public void setImageForPackageName(final String packageName) {

        currentKey = packageName;
        LauncherFactory.getIconLoader().loadIcon(getContext(), packageName, new DrawableCallback(this, packageName));
    }

    public void setImageUrlTemp(final Uri uriString) {

        String str = uriString.toString();
        currentKey = str;
        // The synchronous call may return a bitmap at once. The BitmapCallback is still handed
        // over, so a result delivered later is applied if the key has not changed since.
        Bitmap bitmap = LauncherFactory.getIconLoader().loadIconSync(getContext(), str, new BitmapCallback(this, str));
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }

    }


    /**
     * Logs with the runtime class name as the tag; both callbacks' onFailed use it.
     */
    final void logError(Throwable ex) {

        Logger.logException(getClass().toString(), ex);
    }
}
