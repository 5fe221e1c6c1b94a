package hello.mylauncher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * 查找处理某类 Intent 的应用；没有应用处理时返回 null。
 */
public class LauncherIntentResolver {

    /** 拨号程序 */
    public static ComponentName getDialerComponent(Context context) {
        return resolve(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
    }

    /** 短信程序 */
    public static ComponentName getMessagingComponent(Context context) {
        return resolve(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
    }

    /** 微信的启动界面 */
    public static ComponentName getWeChatLauncherComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    }

    /** 本应用是否是默认桌面 */
    public static boolean isDefaultHome(Context context) {
        ComponentName home = getDefaultHome(context);
        return home != null && context.getPackageName().equals(home.getPackageName());
    }

    /** 默认桌面；未设默认时是系统的选择界面 */
    static ComponentName getDefaultHome(Context context) {
        return resolve(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    private static ComponentName resolve(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
