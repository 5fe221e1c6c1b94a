/*
 * Serializable record of an installed app's id, name, APK path and icon, which can be sorted by
 * name.
 */
package hello.mylauncher.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AppEntry implements Serializable,Comparable {

    private long appId;
    private String appName = "";
    private String apkPath = "";
    private Bitmap icon = null;

    public AppEntry(){}

    public AppEntry(long appId,String appName,String apkPath,Bitmap icon){
        this.appId = appId;
        this.appName = appName;
        this.apkPath = apkPath;
        this.icon = icon;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Orders entries with String.compareTo on their names, which is case-sensitive. Any object
     * that is not an AppEntry gives -1. The no-argument constructor leaves the name empty rather
     * than null.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof AppEntry){
            AppEntry tempEntry = (AppEntry)another;
            return getAppName().compareTo(tempEntry.getAppName());
        }
        return -1;
    }
}
