package com.sohu.android.plugin.internal;

/**
 * 升级包下载成功后, 在插件线程上安装
 */
class DownloadSuccessTask implements Runnable {
    final UpgradeReceiver receiver;
    final String pluginName;

    DownloadSuccessTask(UpgradeReceiver receiver, String pluginName) {
        this.receiver = receiver;
        this.pluginName = pluginName;
    }

    @Override
    public void run() {
        receiver.owner.performUpdate(pluginName);
    }
}
