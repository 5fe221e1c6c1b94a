/*
 * Holds process-wide plugin settings in one eagerly created singleton: automatic upgrade checks,
 * crash restart, channel ID, dialog factory, download auto-resume and loading text colors. Most
 * settings are plain unsynchronized getter and setter pairs. The auto-resume flag is the
 * exception, because its setter can also schedule work on the plugin handler thread.
 */
package com.sohu.android.plugin;

import android.content.Context;
import android.graphics.Color;

import com.sohu.android.plugin.internal.PluginHandlerThread;
import com.sohu.android.plugin.widget.DialogFactory;

/**
 * STeamerConfiguration 配置
 */
public class STeamerConfiguration {
    /**
     * Created when the class is initialized and the constructor is private, so getInstance never
     * returns null and no other instance can be made.
     */
    private static STeamerConfiguration instance = new STeamerConfiguration();

    public static STeamerConfiguration getInstance() {
        return instance;
    }

    private STeamerConfiguration() {
    }

    private boolean checkUpgradeAuto = true;

    public void setCheckUpgradeAuto(boolean check) {
        checkUpgradeAuto = check;
    }

    public boolean isCheckUpgradeAuto() {
        return checkUpgradeAuto;
    }

    private boolean crashRestartEnable = false;

    public void setCrashRestartEnable(boolean enable) {
        crashRestartEnable = enable;
    }

    public boolean isCrashRestartEnable() {
        return crashRestartEnable;
    }

    /**
     * Starts as an empty string rather than null; setChannelID stores whatever it receives, null
     * included.
     */
    private String channelId = "";

    public void setChannelID(String id) {
        this.channelId = id;
    }

    public String getChannelID() {
        return this.channelId;
    }

    /**
     * Stays null until setDialogFactory is called, so getDialogFactory may return null.
     */
    private DialogFactory dialogFactory;

    public void setDialogFactory(DialogFactory factory) {
        dialogFactory = factory;
    }

    public DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    /**
     * 是否允许自动续传
     */
    private boolean allowAutoResumeDownload = true;

    /**
     * Acts only on a real change. Switching from false to true posts an AutoResumeDownloadTask
     * with the given context to the plugin handler thread. Switching to false, or passing the
     * current value, posts nothing.
     */
    public void setAllowAutoResumeDownload(Context context, boolean allow) {
        if (allowAutoResumeDownload != allow) {
            allowAutoResumeDownload = allow;
            if (allowAutoResumeDownload) {
                PluginHandlerThread.defaultHandler().post(new AutoResumeDownloadTask(this, context));
            }
        }
    }

    public boolean isAllowAutoResumeDownload() {
        return allowAutoResumeDownload;
    }

    /**
     * 正常情况下，加载文字颜色
     */
    private int loadTextColorNormal = Color.GRAY;

    /**
     * 发生错误时，加载文字颜色
     */
    private int loadTextColorError = Color.RED;

    public void setLoadTextColorError(int error) {
        loadTextColorError = error;
    }

    public int getLoadTextColorError() {
        return loadTextColorError;
    }

    public void setLoadTextColorNormal(int normal) {
        loadTextColorNormal = normal;
    }

    public int getLoadTextColorNormal() {
        return loadTextColorNormal;
    }
}
