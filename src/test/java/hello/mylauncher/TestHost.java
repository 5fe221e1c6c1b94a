package hello.mylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** 测试共用：启动本机服务器并让 launcher.server 指向它；在包管理器中装上可启动的应用。 */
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
}
