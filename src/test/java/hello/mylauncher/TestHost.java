package hello.mylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

/** 测试共用：启动本机服务器并让 launcher.server 指向它；在包管理器中装上可启动的应用；登记本应用的小部件。 */
public class TestHost {
    public static LocalServer serve() {
        LocalServer server = LocalServer.start(0);
        System.setProperty("launcher.server", server.baseUrl());
        return server;
    }

    public static void install(String pkg, String label) {
        install(pkg, pkg + ".Main", label);
    }

    /** 装一个启动 Activity 为 pkg/cls 的应用 */
    public static void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, cls);
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    /** 设备的小部件服务：本应用清单中带 android.appwidget.provider 的接收器登记为可放的小部件 */
    public static void installWidgets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo ri : pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            XmlResourceParser xml = ri.activityInfo.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (xml.next() != XmlPullParser.START_TAG) { }
            TypedArray a = app.obtainStyledAttributes(Xml.asAttributeSet(xml),
                    new int[]{android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            info.providerInfo = ri.activityInfo;
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            info.initialLayout = a.getResourceId(2, 0);
            info.label = ri.loadLabel(pm).toString();
            info.icon = ri.getIconResource();
            a.recycle();
            shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        }
    }
}
