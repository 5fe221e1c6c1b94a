package hello.mylauncher.facade;

import android.content.Context;

import hello.mylauncher.core.SystemInfo;
import hello.mylauncher.data.DataProvider;
import hello.mylauncher.db.dao.AppRecordDao;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.loader.ByteEncoder;
import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.system.ApkInstaller;

/**
 * 底层接口的统一入口: 使用统计, 已安装应用, 网络请求, 数据库, 安装与系统信息.
 */
public class ApiFactory {

    private static DataProvider dataProvider = null;
    private static ItemSource appInfoProvider = null;
    private static ByteEncoder requestApi = null;
    private static ApkInstaller apkInstaller = null;
    private static SystemInfo systemInfo = null;

    public static synchronized DataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = new DataProvider();
        }
        return dataProvider;
    }

    /**
     * 已安装应用的来源
     */
    public static synchronized ItemSource getAppInfoProvider() {
        if (appInfoProvider == null) {
            appInfoProvider = new AppInfoProvider();
        }
        return appInfoProvider;
    }

    /**
     * 网络请求; 所有通道共用一个 HTTP 实现
     */
    public static synchronized ByteEncoder getRequestApi(int channel) {
        if (requestApi == null) {
            requestApi = new HttpRequestApi();
        }
        return requestApi;
    }

    public static AppRecordDao getAppInfo(Context context, String tableName) {
        return DaoFactory.createDownloadRecordDao(context, tableName);
    }

    public static synchronized ApkInstaller getConfigManager() {
        if (apkInstaller == null) {
            apkInstaller = new ApkInstaller();
        }
        return apkInstaller;
    }

    public static synchronized SystemInfo getSystemInfo() {
        if (systemInfo == null) {
            systemInfo = new SystemInfo();
        }
        return systemInfo;
    }
}
