/*
 * Version-gated wrappers that choose a newer platform call once Build.VERSION.SDK_INT reaches a
 * threshold and an older equivalent otherwise, so callers need no version checks of their own.
 * Every branch goes through isSdkAtLeast. Below Jelly Bean, the widget-binding wrapper returns
 * false and the accessibility wrapper does nothing.
 */
package hello.mylauncher.util;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.android.launcher3.Workspace;

public class CompatUtils {
    /**
     * Both bounds are inclusive, so on the exact version both isSdkAtMost and isSdkAtLeast return
     * true.
     */
    public static boolean isSdkAtMost(int sdkVersionCode) {
        return Build.VERSION.SDK_INT <= sdkVersionCode;
    }

    public static boolean isSdkAtLeast(int sdkVersionCode) {
        return Build.VERSION.SDK_INT >= sdkVersionCode;
    }

    /**
     * setBackground replaces setBackgroundDrawable from Jelly Bean on; the two set the same
     * drawable.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static Notification buildNotificationCompat(Notification.Builder notificationBuilder) {
        Notification notification;
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }
        return notification;
    }

    /**
     * From Jelly Bean MR1 on, fills point with the full display size including system bars;
     * earlier versions fall back to getSize, which may leave those bars out.
     */
    public static void getRealSizeCompat(Display display, Point point) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
    }

    /**
     * Below Jelly Bean no binding is attempted, and false is returned.
     */
    public static boolean bindAppWidgetCompat(AppWidgetManager appWidgetManager, int appWidgetId, ComponentName componentName) {
        boolean allowed = false;
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            allowed = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName);
        }
        return allowed;
    }

    public static void setImportantForAccessibilityCompat(Workspace workspace, int mode) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            workspace.setImportantForAccessibility(mode);
        }
    }
}
