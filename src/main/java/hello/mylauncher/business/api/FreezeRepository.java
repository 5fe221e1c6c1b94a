/*
 * Declares operations on apps marked as frozen: checks by package name or id, loading the app list
 * and all frozen records, and saving, finding, validating and removing FreezeAppInfo entries. Most
 * of these take a Context for their lookups.
 */
package hello.mylauncher.business.api;

import android.content.Context;

import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.model.AppInfo;

import java.util.List;

public interface FreezeRepository {


    boolean isPackageFrozen(String packageName);

    List<AppInfo> loadItems(Context context);

    List<FreezeAppInfo> loadAllFrozen(Context context);

    boolean isItemPresent(Context context, String objectId);

    boolean removeItem(Context context, String objectId);

    boolean isItemValid(FreezeAppInfo item);

    long saveItem(Context context, FreezeAppInfo item);

    boolean isFrozen(Context context, String s);

    FreezeAppInfo findItem(Context context, String id);

}
