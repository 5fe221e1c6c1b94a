package com.sohu.android.plugin.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 定时检查升级: 消息1的obj是插件名(null表示全部插件)
 */
class UpdateHandler extends Handler {
    final PluginUpgradeManager owner;

    UpdateHandler(PluginUpgradeManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.checkUpgrade((String) msg.obj);
        }
    }
}
