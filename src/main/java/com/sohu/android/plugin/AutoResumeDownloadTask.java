package com.sohu.android.plugin;

import android.content.Context;

import com.sohu.android.plugin.download.DownloadManager;

/**
 * 重新允许自动续传后, 恢复所有未完成的下载
 */
class AutoResumeDownloadTask implements Runnable {
    final STeamerConfiguration configuration;
    final Context context;

    AutoResumeDownloadTask(STeamerConfiguration configuration, Context context) {
        this.configuration = configuration;
        this.context = context;
    }

    @Override
    public void run() {
        DownloadManager.getDownloadManager(context).resumeAllTask();
    }
}
