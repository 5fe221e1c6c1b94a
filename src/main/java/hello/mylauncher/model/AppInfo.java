/*
 * Serializable description of an app package: name, package name, size in bytes, version, install
 * details, a file directory and a source MD5, plus an untyped tag for caller data. Identity rests
 * on package name and version code alone, so equals and hashCode ignore every other field. The
 * display size is derived from the byte size through FileSizeFormatter on first request.
 */
package hello.mylauncher.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import hello.mylauncher.util.FileSizeFormatter;

public class AppInfo implements Serializable {
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用包名
     */
    private String appPackageName;
    /**
     * 应用大小，单位B
     */
    private double appSize;

    private String showSize;

    /**
     * 安装日期
     */
    private long installDate;
    /**
     * 应用图标
     */
    private Drawable appIcon;
    /**
     * 版本名
     */
    private String versionName;
    /**
     * 版本号
     */
    private long versionCode;
    /**
     * 是否是系统应用
     */
    private boolean systemApp;
    /**
     * 是否安装在SD卡中
     */
    private boolean installSd;
    private String fileDir;
    private String sourceMd5;
    private long memorySize;
    /**
     * Opaque value for callers; AppInfo itself reads it only in toString.
     */
    private Object tag;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public double getAppSize() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setSystemApp(boolean isSystem) {
        this.systemApp = isSystem;
    }

    public void setInstallSd(boolean isSD) {
        this.installSd = isSD;
    }

    public String getShowSize() {
        // Computed on the first call and cached. A later setAppSize does not refresh it, so
        // callers that change the size must also call setShowSize, for example with null to force
        // recomputation.
        if (showSize == null) {
            showSize = FileSizeFormatter.formatFileSize(getAppSize());
        }
        return showSize;
    }

    public void setShowSize(String showSize) {
        this.showSize = showSize;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    /**
     * Two instances with the same package name and version code are equal even if their names,
     * sizes or icons differ. Two null package names count as matching. Classes must match exactly,
     * so a subclass instance never equals a plain AppInfo.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AppInfo other = (AppInfo) obj;

        if (versionCode != other.versionCode) {
            return false;
        }
        if (appPackageName == null) {
            if (other.appPackageName != null) {
                return false;
            }
        } else if (!appPackageName.equals(other.appPackageName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes the same two fields that equals uses, so equal objects get equal hashes. The
        // version code is folded from 64 to 32 bits by XOR of its halves, so a null package with
        // version 1 hashes to 1.
        int result = ((appPackageName == null) ? 0 : appPackageName.hashCode());
        result = prime * result + (int) (versionCode ^ (versionCode >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Used for logging; it includes the icon and the tag through their own toString.
        return "MyAppInfoModel{" +
                "appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appSize=" + appSize +
                ", showSize='" + showSize + '\'' +
                ", installDate=" + installDate +
                ", appIcon=" + appIcon +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", isSystemApp=" + systemApp +
                ", isInstallSD=" + installSd +
                ", fileDir='" + fileDir + '\'' +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", memorySize=" + memorySize +
                ", tag=" + tag +
                '}';
    }
}
