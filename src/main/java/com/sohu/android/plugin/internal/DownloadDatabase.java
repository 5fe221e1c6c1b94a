package com.sohu.android.plugin.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sohu.android.plugin.utils.NetWorkUtils;

/**
 * 下载器用到的设备状态: 当前网络类型
 */
public class DownloadDatabase {

    private static DownloadDatabase instance;

    private ConnectivityManager connectivityManager;

    private DownloadDatabase(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
    }

    public static DownloadDatabase getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * 见NetWorkUtils.getNetWorkType: <=0 无网络, 1 wifi, 2/3/4 移动网络
     */
    public int getNetworkType() {
        return NetWorkUtils.getNetWorkType(connectivityManager);
    }
}
