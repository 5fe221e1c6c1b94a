package hello.mylauncher.business.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;

import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.db.dao.FreezeDao;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.Logger;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用休眠（root）：通过su执行pm disable/enable停用或启用整个应用包。
 * 休眠列表保存在table_app_freeze（FreezeDao）中。
 */
public class RootAppManager implements FreezeRepository {

    private static RootAppManager instance = null;

    private final Context context;

    RootAppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RootAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new RootAppManager(context);
        }
        return instance;
    }

    /**
     * 以root身份执行一条命令，shell正常退出（0）即成功。没有root或被拒绝时返回false。
     */
    static boolean runAsRoot(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Logger.logException(RootAppManager.class.toString(), e);
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** 休眠（停用）应用 */
    @Override
    public boolean removeItem(Context context, String packageName) {
        return runAsRoot("pm disable " + packageName);
    }

    /** 唤醒（启用）应用 */
    @Override
    public boolean isFrozen(Context context, String packageName) {
        return runAsRoot("pm enable " + packageName);
    }

    /** 已安装且未停用 */
    @Override
    public boolean isItemPresent(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_DISABLED_COMPONENTS).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 已停用的应用 */
    @Override
    public List<AppInfo> loadItems(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<AppInfo>();
        for (ApplicationInfo ai : pm.getInstalledApplications(PackageManager.GET_DISABLED_COMPONENTS)) {
            if (!ai.enabled) {
                AppInfo app = new AppInfo();
                app.setAppName(String.valueOf(ai.loadLabel(pm)));
                app.setAppPackageName(ai.packageName);
                list.add(app);
            }
        }
        return list;
    }

    @Override
    public List<FreezeAppInfo> loadAllFrozen(Context context) {
        return dao().queryByKey(null);
    }

    @Override
    public FreezeAppInfo findItem(Context context, String packageName) {
        List<FreezeAppInfo> list = dao().queryByKey(where(packageName));
        return list == null ? null : list.get(0);
    }

    @Override
    public long saveItem(Context context, FreezeAppInfo item) {
        return dao().insert(item);
    }

    /** 从休眠列表删除该项 */
    @Override
    public boolean isItemValid(FreezeAppInfo item) {
        return isPackageFrozen(item.packageName);
    }

    /** 从休眠列表删除该包 */
    @Override
    public boolean isPackageFrozen(String packageName) {
        return dao().deleteByKey(where(packageName)) > 0;
    }

    private FreezeDao dao() {
        return DaoFactory.getFreezeDao(context);
    }

    private static String where(String packageName) {
        return "package_name=" + DatabaseUtils.sqlEscapeString(packageName);
    }
}
