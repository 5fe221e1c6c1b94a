/*
 * Runs plugin upgrade and download jobs that arrive as intents, handling one intent at a time on
 * the IntentService worker thread. Each intent first initializes DownloadDatabase. The int extra
 * subAction then picks the job: 1 starts upgrade checks and obtains the download manager, and 2
 * passes the intent's extras to that manager as a download request.
 */
package com.sohu.android.plugin.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.internal.DownloadDatabase;
import com.sohu.android.plugin.internal.PluginUpgradeManager;

/**
 * 处理与更新模块相关的异步任务.
 */
public final class PluginCoreService extends IntentService {


    public PluginCoreService() {
        super("PluginCoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs before the null check, so the database is initialized even when the intent is
        // null.
        DownloadDatabase.init(this);

        if (intent != null) {

            // A missing subAction reads as 0 and falls to default, so nothing happens.
            switch (intent.getIntExtra("subAction", 0)) {
                case 1:// 初始化更新
                    PluginUpgradeManager upgradeManager = PluginUpgradeManager.getInstance(this);
                    boolean useCheckNow = intent.getBooleanExtra("extra.CHECKNOW", false);
                    if (useCheckNow) {
                        upgradeManager.checkUpgradesNow();
                    } else {
                        // Unless extra.CHECKNOW is true, the checks are only scheduled, with 5000
                        // as the delay argument.
                        upgradeManager.scheduleAllCheck(5000L);
                    }
                    // 初始化下载器
                    DownloadManager.getDownloadManager(getApplicationContext());
                    break;
                case 2:// 下载
                    DownloadManager.getDownloadManager(getApplicationContext()).download(new DownloadManager.DownloadRequest(intent.getExtras()));
                    break;
                default:
                    break;
            }

        }


    }
}
