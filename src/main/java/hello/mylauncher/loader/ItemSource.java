/*
 * Declares getting AppInfo lists from a Context, one of them through a Callback with result and
 * error methods. Also declares finding one AppInfo by a string.
 */
package hello.mylauncher.loader;

import android.content.Context;

import hello.mylauncher.model.AppInfo;

import java.util.ArrayList;

public interface ItemSource {
    ArrayList<AppInfo> getItems(Context mContext);

    ArrayList<AppInfo> loadItems(Context mContext, Callback callback);

    AppInfo findItem(Context context, String pkg);

    interface Callback<T> {
        void onResult(T result);

        void onError(Throwable tr);
    }

    AppInfo findItemByName(Context context, String pkg);

    ArrayList<AppInfo> getItemList(Context context);
}
