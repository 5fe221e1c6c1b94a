/*
 * Central lookup that hands out business-layer implementations behind their api interfaces, so
 * callers depend on interfaces rather than concrete classes. Each accessor delegates in one step,
 * either to ApiFactory or to a class's static getInstance. Accessors that take a Context pass it
 * through unchanged. getFreezeRepository is the only accessor that branches on its argument to
 * pick an implementation, and it can return null.
 */
package hello.mylauncher.business.factory;

import android.content.Context;

import hello.mylauncher.data.DataProvider;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.api.IconLoader;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.api.LauncherStore;
import hello.mylauncher.business.api.ResultLoader;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.api.UsageStore;
import hello.mylauncher.business.common.AppJsonBuilder;
import hello.mylauncher.business.common.PreferenceStore;
import hello.mylauncher.business.impl.AppIconLoader;
import hello.mylauncher.business.impl.AppManager;
import hello.mylauncher.business.impl.CachedRequestHandler;
import hello.mylauncher.business.impl.ComponentInfoProvider;
import hello.mylauncher.business.impl.DownloadRecordManager;
import hello.mylauncher.business.impl.PackageManagerImpl;
import hello.mylauncher.business.impl.RootAppManager;
import hello.mylauncher.business.impl.SearchHistoryManager;
import hello.mylauncher.business.impl.UpdateChecker;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.loader.ItemSource;

public class LauncherFactory {
    public static DataProvider getDataProvider() {
        return ApiFactory.getDataProvider();
    }

    /**
     * The ItemSource comes from ApiFactory's getAppInfoProvider, so that method decides its
     * concrete type.
     */
    public static ItemSource getItemSource() {
        return ApiFactory.getAppInfoProvider();
    }

    public static LauncherStore getLauncherStore() {
        return AppManager.getInstance();
    }

    public static PreferenceStore getPreferenceStore(Context context) {
        return PreferenceStore.getInstance(context);
    }

    public static AppJsonBuilder getAppJsonBuilder() {
        return AppJsonBuilder.getInstance();
    }

    /**
     * Returns a raw AsyncRepository, so the results of get and update are unchecked for callers;
     * requestType goes to CachedRequestHandler.getInstance as is.
     */
    public static AsyncRepository getAsyncRepository(int requestType) {
        return CachedRequestHandler.getInstance(requestType);
    }

    public static ItemStore getItemStore(Context context) {
        return DownloadRecordManager.getInstance(context);
    }

    public static IconLoader getIconLoader() {
        return AppIconLoader.getInstance();
    }

    public static ResultLoader getResultLoader() {
        return UpdateChecker.getInstance();
    }

    public static UsageStore getUsageStore(Context context) {
        return SearchHistoryManager.getInstance(context);
    }

    public static ShortcutStore getShortcutStore(Context context) {
        return ComponentInfoProvider.getInstance(context);
    }
    /**
     * Type 1 builds a new PackageManagerImpl on every call and type 2 delegates to
     * RootAppManager.getInstance. Any other value, for example 0, returns null, so callers must
     * check the result.
     */
    public static FreezeRepository getFreezeRepository(Context context,int type) {
        switch (type){
            case 1:      return new PackageManagerImpl(context);
            case 2:     return RootAppManager.getInstance(context);
            default:    return null;
        }
    }
}
