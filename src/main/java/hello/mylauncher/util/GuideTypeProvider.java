package hello.mylauncher.util;

import android.content.Context;

/**
 * 设置默认桌面引导的类型（GuideDefaultActivity 的 "type"）：
 * 1 尚无默认桌面，在弹窗中选择并勾选“始终”；2 已有别的默认桌面，需先在设置中清除；3 MIUI 6 及以上的引导布局。
 */
public class GuideTypeProvider {

    public static int getGuideType(Context context) {
        if (getMiuiVersion() >= 6) {
            return 3;
        }
        android.content.ComponentName home = LauncherIntentResolver.getDefaultHome(context);
        return home == null || "android".equals(home.getPackageName()) ? 1 : 2;
    }

    /** ro.miui.ui.version.name 形如 "V6"；不是 MIUI 时为 0 */
    private static int getMiuiVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return Integer.parseInt(name.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
