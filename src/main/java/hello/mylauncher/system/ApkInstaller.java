package hello.mylauncher.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import hello.mylauncher.util.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * 安装 APK: 判断安装状态, root 静默安装, 或交给系统安装界面.
 */
public class ApkInstaller {

    /** APK 文件无效 */
    private static final int STATE_INVALID = 0;
    /** 未安装 */
    private static final int STATE_NOT_INSTALLED = 1;
    /** 已安装相同或更新的版本 */
    private static final int STATE_INSTALLED = 2;
    /** 已安装旧版本 */
    private static final int STATE_OLDER_INSTALLED = 3;

    public int checkInstallState(Context context, String packageName, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (archive == null) {
            return STATE_INVALID;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_NOT_INSTALLED;
        }
        return archive.versionCode > installed.versionCode ? STATE_OLDER_INSTALLED : STATE_INSTALLED;
    }

    /**
     * 通过 su 执行 pm install -r
     */
    public boolean installSilently(String apkPath) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install -r \"" + apkPath + "\"" });
            process.getOutputStream().close();
            String out = read(process.getInputStream()) + read(process.getErrorStream());
            int code = process.waitFor();
            Logger.logInfo(ApkInstaller.class.toString(), "pm install: " + code + " " + out);
            return code == 0 && out.contains("Success");
        } catch (Exception e) {
            Logger.logException(ApkInstaller.class.toString(), e);
            return false;
        }
    }

    private static String read(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            sb.append(new String(buf, 0, n));
        }
        in.close();
        return sb.toString();
    }

    /**
     * 打开系统安装界面
     */
    public void openInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
