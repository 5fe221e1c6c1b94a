package hello.mylauncher.model;

import java.net.URL;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.StoragePaths;

/**
 * 下载信息。
 */
public class DownloadInfo extends AppInfo {
    private int appId;
    private int targetVersionCode;

    private String savePath;
    private String fileName;
    private int priority;
    private String iconUrl;
    private String iconPath;

    private boolean paused;
    private boolean autoInstall;

    private IncrementModel increment;
    private int progressPercent;
    private String description;
    private String author;
    private String language;
    private String category;
    private String channel;

    private String downloadUrl = null;
    private String[] hosts = null;

    /**
     * 取消标志。
     */
    private boolean cancelled = false;

    /**
     * 下载方式。
     */
    public int downloadMode = 1;
    /**
     * 更新模式。
     */
    public int updateMode = 0;

    /**
     * These are public and also have getters and setters, so they can be changed either way.
     */
    public int threadCount;
    public int retryCount;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPriority() {
        return priority;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public IncrementModel getIncrement() {
        return increment;
    }

    public void setIncrement(IncrementModel increment) {
        this.increment = increment;
    }

    private String dataType = "1";

    /**
     * Starts at -1 until setStatus is called. dataType above defaults to "1".
     */
    private int status = -1;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String[] getHosts() {
        return hosts;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public DownBean toDownloadTask() {
        DownBean downBean = new DownBean();
        // The bean's id is the app id and its appId is the target version code, both as decimal
        // strings.
        downBean.setId(String.valueOf(getAppId()));
        downBean.setAppId(String.valueOf(getTargetVersionCode()));
        downBean.setPackageName(getAppPackageName());
        downBean.setPostfix(".apk");
        // Default save location; an increment below replaces it with the patch directory.
        downBean.setSavePath(StoragePaths.DOWNLOAD_DIR);
        downBean.setTitle(getAppName());
        // The icon URL and icon path go into the bean's absolute MD5 and absolute path slots, and
        // the file name goes into its link.
        downBean.setAbsoluteMd5(getIconUrl());
        downBean.setAbsolutePath(getIconPath());
        downBean.setLink(getFileName());
        // The bean keeps a reference back to this object, so code holding the task can reach this
        // DownloadInfo.
        downBean.setTag1(this);
        downBean.setDataType("1");
        // FileManager chooses the saved file name from this object.
        downBean.setSaveFileName(FileManager.getInstance().getApkFileName(this));

        if (downloadUrl != null) {
            // The temporary host is the URL's authority (host plus any port) prefixed with http.
            // The host-down flag is set only after that parse succeeds.
            downBean.setTempLink(downloadUrl);
            try {
                downBean.setTempHost(new String[]{"http://" + new URL(downloadUrl).getAuthority()});
                downBean.setTempHostDown(true);
            } catch (Exception e) {
                // On a malformed URL, the temporary link and host are cleared and downloadUrl is
                // reset to null, so later calls skip this branch.
                logError(e);
                downBean.setTempHost(null);
                downBean.setTempLink(null);
                downloadUrl = null;
            }
        }

        // 是增量更新
        if (getIncrement() != null && getIncrement().isValidationSuccess()) {
            // A validated increment replaces the save path and link set above with the patch
            // directory and the patch download address. It also sets the expected MD5 to the patch
            // file's MD5. Any temporary link set above stays in place.
            downBean.setSavePath(StoragePaths.PATCH_DIR);
            downBean.setLink(getIncrement().getDownload());
            downBean.setPredictFileMd5(getIncrement().getFileMd5());
            // tag2 carries this marker only for patch downloads.
            downBean.tag2 = "IncrementDownload";
        }

        logInfo(downBean.toString());

        return downBean;
    }

    /**
     * The path of this download's file, from FileManager; despite the name, no JSON.
     */
    public String toJson() {
        return FileManager.getInstance().getDownloadPath(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTargetVersionCode() {
        return targetVersionCode;
    }

    public void setTargetVersionCode(int targetVersionCode) {
        this.targetVersionCode = targetVersionCode;
    }

    /**
     * Both log helpers tag messages with this object's runtime class name.
     */
    private void logInfo(String info) {
        Logger.logInfo(getClass().toString(), info);
    }

    private void logError(Throwable e) {
        Logger.logException(getClass().toString(), e);
    }
}
