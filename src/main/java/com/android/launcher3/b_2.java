package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 全部应用列表。
 */
public class b_2 {
    public final ArrayList<AppInfo> a = new ArrayList<AppInfo>();

    public AppInfo a(String pkg, String cls) {
        for (AppInfo info : a) {
            if (info.d != null && info.d.getPackageName().equals(pkg) && info.d.getClassName().equals(cls)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 某个包的全部启动 Activity（含已停用的，冻结的应用也算在内）。
     */
    public static List<ResolveInfo> c(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS);
    }

    /**
     * 去掉重复的 Activity，保留第一次出现的。
     */
    public static void a(Context context, List<ResolveInfo> list) {
        HashSet<String> seen = new HashSet<String>();
        Iterator<ResolveInfo> it = list.iterator();
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            if (!seen.add(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
                it.remove();
            }
        }
    }
}
