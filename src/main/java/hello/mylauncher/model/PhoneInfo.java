/*
 * Collects device and app details once and keeps them in a shared instance. These are phone model,
 * API level, OS release, device id, Android id, carrier, network type, MAC address, package name,
 * version name and code, a channel read from manifest metadata, and the locale. getInstance builds
 * the object on first use, and the private constructor fills every field through initDeviceInfo.
 * That method reads the platform services and passes the results through the setters. Later calls
 * return the stored values without reading the device again.
 */
package hello.mylauncher.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.Logger;

import java.util.Locale;

/**
 * 设备信息
 */
public class PhoneInfo {

    private static PhoneInfo instance = null;

    private String androidId;
    /**
     * Static, so setDeviceId and getDeviceId share one value across every PhoneInfo object.
     */
    private static String deviceId;

    private String model; //手机型号
    private String sdkVersion; //系统API级别
    private String osVersion; //系统版本号
    private String operator; //运营商
    private String networkType; //当前使用的网络类型

    private String appVersionCode; //应用程序版本号
    private String packageName;

    private String channel; //渠道参数 友盟多渠道打包参数

    private String extraInfo;
    private String locale; //语言
    private String macAddress;
    private String appVersionName; //应用程序版本名
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;

    private PhoneInfo(Context appcontext) {
        initDeviceInfo(appcontext);
    }

    /**
     * The first successful call fixes the instance. A null context falls back to
     * MainActivity.instance, and a non-null context is used directly. When both are null nothing
     * is created and null is returned, so a later call with a context can still create the
     * instance. After creation the argument is ignored.
     */
    public static PhoneInfo getInstance(Context appContex) {
        if (instance == null) {
            if (appContex == null && MainActivity.instance != null) {
                instance = new PhoneInfo(MainActivity.instance);
            } else if (appContex != null) {
                instance = new PhoneInfo(appContex);
            }
        }
        return instance;
    }

    private void initDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //操作TelephonyManager的管理类
        String model = android.os.Build.MODEL;
        String sdkVersion = android.os.Build.VERSION.SDK + "";
        String osVersion = android.os.Build.VERSION.RELEASE;
        String deviceId = hello.mylauncher.util.PhoneInfo.getImei(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String operator = tm.getNetworkOperatorName();
        // phoneType is used only as the carrier value when getNetworkOperatorName returns null;
        // any other phone type leaves it null.
        String phoneType = null;

        //手机制式，运营商名称为空时代替运营商
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            phoneType = "cdma";
        } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            phoneType = "gsm";
        } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            phoneType = null;
        }

        // Only EDGE, GPRS, UMTS and HSDPA are named; every other value, such as NETWORK_TYPE_LTE,
        // is stored as null.
        String networkType;
        if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
            networkType = "edge";
        } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
            networkType = "gprs";
        } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
            networkType = "umts";
        } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) {
            networkType = "hsdpa";
        } else {
            networkType = null;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // With no connection info, the literal text null is stored rather than a null reference.
        String macAddress = wifiInfo == null ? "null" : wifiInfo.getMacAddress();

        //应用程序版本 按包名取
        String packageName = context.getPackageName();
        // The channel comes from the UMENG_CHANNEL metadata entry; readMetaData gives an empty
        // string when it cannot read it.
        String channel = PhoneInfo.readMetaData(context, "UMENG_CHANNEL");
        String appVersionCode = null, appVersionName = null;
        // Any exception from the two lookups sets both fallbacks, version name 1.0 and code 1,
        // even if the name had already been read.
        try {
            appVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            appVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode + "";
        } catch (Exception e) {
            appVersionName = "1.0";
            appVersionCode = "1";
        }

        Locale locale = context.getResources().getConfiguration().locale;
        setLocale(locale);

        setModel(model);
        setSdkVersion(sdkVersion);
        setOsVersion(osVersion);

        // A non-null carrier name is kept even when it is empty; only a null name is replaced by
        // cdma, gsm or null.
        if (operator != null) {
            setOperator(operator);
        } else {
            setOperator(phoneType);
        }

        setNetworkType(networkType);

        setDeviceId(deviceId);
        setMacAddress(macAddress);
        setAppVersionName(appVersionName);
        setAppVersionCode(appVersionCode + "");
        setExtra1(null);
        setExtra2(null);
        setChannel(channel);
        setPackageName(packageName);
        setExtra3(null);
        setExtra4(null);
        setAndroidId(androidId);
    }

    /**
     * Returns the string stored under key in this app's manifest metadata. The result is an empty
     * string when the package lookup fails or when the metadata bundle is absent, because the
     * resulting NullPointerException is caught and logged. A bundle without the key gives null
     * from Bundle.getString.
     */
    public static String readMetaData(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            value = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("PhoneModel", e);
        } catch (NullPointerException e) {
            Logger.logException("PhoneModel", e);
        }
        return value;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        PhoneInfo.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setChannel(String channelName) {
        this.channel = channelName;
    }

    public String getChannel() {
        return channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * A null locale falls back to Locale.US. The stored form is country, underscore, language, so
     * Locale.US becomes US_en and Locale.CHINA becomes CN_zh.
     */
    public void setLocale(Locale locale) {
        if (locale == null) {
            locale = Locale.US;
        }
        this.locale = locale.getCountry() + "_" + locale.getLanguage();
    }
}
