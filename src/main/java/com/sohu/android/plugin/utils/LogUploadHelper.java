/*
 * Reports plugin upgrade results to the log collector. Each upload builds a query string of shared
 * device and app fields in buildCommonParams, then appends '&' and the event text. The result goes
 * with a log level to LogInstance's collector for immediate posting. The two upgrade helpers only
 * format the event text and always use level 1.
 */
package com.sohu.android.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.PluginPrefs;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.log.collector.api.LogInstance;

public class LogUploadHelper {


    /**
     * 上传插件更新成功上报
     *
     * @param context   Context
     * @param objType   插件bundle名称
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @SuppressLint("DefaultLocale")
    public static void uploadPluginUpdateLog(final Context context, String objType, int oldVersion, int newVersion) {

        // For objType 'news' with versions 3 and 5 this gives
        // 'Type=steamer&statType=upgrade&objType=news&old-v=3&new-v=5'.
        String logContent = String.format("Type=steamer&statType=upgrade&objType=%s&old-v=%d&new-v=%d",
                objType, oldVersion, newVersion);

        uploadLog(context, objType, 1, logContent);

    }

    /**
     * 上传插件更新失败信息
     *
     * @param context    Context
     * @param objType    插件bundle名称
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public static void uploadPluginUpdateFailedInfo(final Context context, String objType, int oldVersion, int newVersion) {
        // Same layout as the success report, but with statType=upgrade-f.
        String logContent = String.format("Type=steamer&statType=upgrade-f&objType=%s&old-v=%d&new-v=%d",
                objType, oldVersion, newVersion);

        uploadLog(context, objType, 1, logContent);

    }

    public static void uploadLog(final Context context, String objType, int logLevel, String logContent) {

        LogInstance.getLogInstance(context).getLogCollect().addLogAndPostNow(logLevel,
                buildCommonParams(context,objType).append("&").append(logContent).toString());
    }

    private static StringBuffer buildCommonParams(final Context context,String bundleKey) {
        StringBuffer stringBuffer = new StringBuffer();

        // c is whatever KVManager holds under the bundle name plus '.STeamerId', so each bundle
        // reports its own value. id is the single value shared through PluginPrefs.
        stringBuffer.append("c=").append(KVManager.getValueFromThisApp(context, bundleKey + ".STeamerId"));
        stringBuffer.append("&p=").append("a");
        stringBuffer.append("&id=").append(PluginPrefs.getInstance(context).getSteamerId());
        stringBuffer.append("&sdk-v=").append(FrameworkBuild.FRAMEWORK_VERSION);
        stringBuffer.append("&v=").append(getAppVersionName(context));
        stringBuffer.append("&channel=").append(STeamerConfiguration.getInstance().getChannelID());

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int curNetType = NetWorkUtils.getNetWorkType(connectivityManager);
        // Network type codes 1 to 4 map to wifi, 2g, 3g and 4g; any other code leaves net out.
        if (curNetType == 1) {
            stringBuffer.append("&net=wifi");
        } else if (curNetType == 2) {
            stringBuffer.append("&net=2g");
        } else if (curNetType == 3) {
            stringBuffer.append("&net=3g");
        } else if (curNetType == 4) {
            stringBuffer.append("&net=4g");
        }

        // The manifest metadata is read twice, once to test the value and once to append it. u is
        // added only when the value is nonzero.
        if (getPushPid(context) != 0) {
            stringBuffer.append("&u=").append(getPushPid(context));
        }
        return stringBuffer;
    }

    private static String getAppVersionName(Context context) {
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static int getPushPid(Context context) {
        int pid = 0;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives 0 from getInt, and a null metaData throws and is caught, also
            // leaving 0. buildCommonParams treats 0 as no value.
            pid = info.metaData.getInt("SOHUPUSH_PID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }


}
