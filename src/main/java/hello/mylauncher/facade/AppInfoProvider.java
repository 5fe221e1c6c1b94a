package hello.mylauncher.facade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已安装应用: 桌面可启动的应用, 每个包一条.
 */
class AppInfoProvider implements ItemSource {

    @Override
    public ArrayList<AppInfo> getItems(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        Set<String> packages = new HashSet<String>();
        if (activities != null) {
            for (ResolveInfo ri : activities) {
                String pkg = ri.activityInfo.packageName;
                if (packages.add(pkg)) {
                    AppInfo app = findItem(context, pkg);
                    if (app != null) {
                        apps.add(app);
                    }
                }
            }
        }
        return apps;
    }

    @Override
    public ArrayList<AppInfo> getItemList(Context context) {
        return getItems(context);
    }

    /**
     * 同步读取, 结果同时交给回调并返回
     */
    @Override
    public ArrayList<AppInfo> loadItems(Context context, Callback callback) {
        ArrayList<AppInfo> apps = null;
        try {
            apps = getItems(context);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
        if (callback != null) {
            callback.onResult(apps);
        }
        return apps;
    }

    /**
     * 未安装时返回 null
     */
    @Override
    public AppInfo findItem(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkg, 0);
            ApplicationInfo ai = pi.applicationInfo;
            AppInfo app = new AppInfo();
            app.setAppName(ai.loadLabel(pm).toString());
            app.setAppPackageName(pi.packageName);
            app.setVersionCode(pi.versionCode);
            app.setVersionName(pi.versionName);
            app.setInstallDate(pi.firstInstallTime);
            app.setSystemApp((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            app.setInstallSd((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
            app.setFileDir(ai.sourceDir);
            if (ai.sourceDir != null) {
                app.setAppSize(new File(ai.sourceDir).length());
            }
            return app;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public AppInfo findItemByName(Context context, String pkg) {
        return findItem(context, pkg);
    }
}
