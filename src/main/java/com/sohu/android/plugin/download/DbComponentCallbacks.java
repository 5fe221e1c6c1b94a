package com.sohu.android.plugin.download;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * 内存紧张时关闭下载任务数据库, 下次使用时再打开
 */
class DbComponentCallbacks implements ComponentCallbacks2 {
    final DownloadTaskDb db;

    DbComponentCallbacks(DownloadTaskDb db) {
        this.db = db;
    }

    @Override
    public void onTrimMemory(int level) {
        db.closeDatabase();
    }

    @Override
    public void onLowMemory() {
        db.closeDatabase();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
