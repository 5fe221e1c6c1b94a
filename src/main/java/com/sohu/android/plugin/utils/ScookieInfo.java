/*
 * Collects device, SIM, network and app details when constructed, and toString renders them as an
 * '&'-joined parameter string with short keys. The static helpers keep the IMEI and IMSI in
 * PluginPrefs, encoded through PersonalEncryption, and replace unavailable values with random
 * UUIDs. getSteamerID caches the steamer id for the process. getGid derives an MD5 identifier,
 * prefixed with presence flags, from the collected fields. The constructor also writes the product
 * id into PluginHttpClient's static productID, so creating an instance changes state that client
 * shares.
 */
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.helper.PluginPrefs;
import com.sohu.android.plugin.network.PluginHttpClient;

import java.util.UUID;

/**
 * scookie数据的逻辑处理
 */
public class ScookieInfo {
    public static final String DEFAULT_IMSI = "00000000000000";
    public static final String DEFAULT_IMEI = "000000000000000";
    public static final String NETWORK_UNKNOWN = "unknown";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_GPRS = "gprs";

    private String frameworkVersion;
    private String lastUpdateTime;
    private String sdkType = "STEAMER";
    private String appKey;
    private String steamerId;
    private String gudid;
    private String gusid;
    private String imei;
    private String imsi;
    private String phoneNumber;

    private String simOperator;
    private String netType;
    private int screenWidth;
    private int screenHeight;
    private String cellInfo;
    private String macAddress;
    private String productId;

    /**
     * Filled by getSteamerID on the first non-empty read and reused for the process, so later
     * changes in PluginPrefs are not seen.
     */
    private static String cachedSteamerId = null;


    public ScookieInfo(Context context, String appKey, String productId) {
        this.productId = productId;
        this.appKey = appKey;
        PluginHttpClient.productID = productId;

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display dpl = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        dpl.getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        TelephonyManager tpm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.simOperator = tpm.getSimOperatorName();
        this.phoneNumber = tpm.getLine1Number();

        frameworkVersion = String.valueOf(FrameworkBuild.FRAMEWORK_VERSION);
        // lastUpdateTime is read only on API 9 and later; on older versions the field stays null
        // and toString skips r.
        if (Build.VERSION.SDK_INT >= 9) {
            lastUpdateTime = String.valueOf(getPackageInfo(context).lastUpdateTime);
        }
        steamerId = PluginPrefs.getInstance(context).getSteamerId();
        imei = getImei(context);
        imsi = getImsi(context);
        netType = getNetType(context);
        cellInfo = getCellInfo(context);
        // Any failure reading Wi-Fi info leaves the MAC address empty, and toString then omits it.
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            macAddress = "";
        }
        gudid = DeviceUUIDUtils.getGUDID(context);
        gusid = DeviceUUIDUtils.getGUSID(context);
    }

    private void appendParam(StringBuffer sb, String key, String value) {
        // A null or empty value adds neither key nor value. When appKey is empty, the output
        // therefore starts with '&b='.
        if (!TextUtils.isEmpty(value)) {
            sb.append(key);
            sb.append(value);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        appendParam(sb, "a=", appKey);
        appendParam(sb, "&b=", steamerId);
        // gudid and gusid are sent twice, under c and d and again under gd and gs.
        appendParam(sb, "&c=", gudid);
        appendParam(sb, "&d=", gusid);
        appendParam(sb, "&e=", frameworkVersion);
        appendParam(sb, "&f=", "Android");
        appendParam(sb, "&g=", Build.VERSION.RELEASE);
        appendParam(sb, "&h=", String.valueOf(screenWidth) + "x" + screenHeight);
        appendParam(sb, "&i=", Build.MODEL);
        appendParam(sb, "&j=", sdkType);
        appendParam(sb, "&k=", simOperator);
        // cellInfo always begins with 'S', so m is present even without cell data.
        appendParam(sb, "&m=", cellInfo);
        appendParam(sb, "&q=", netType);
        appendParam(sb, "&r=", lastUpdateTime);
        appendParam(sb, "&u=", productId);
        appendParam(sb, "&w=", phoneNumber);
        appendParam(sb, "&ma=", macAddress);
        appendParam(sb, "&gd=", gudid);
        appendParam(sb, "&gs=", gusid);

        return sb.toString();
    }

    /**
     * 获取由steamerId的BASE64编码
     */
    public static String getP1(Context context) {
        // Returns an empty string when the id is empty, is '0', or encoding throws. Otherwise the
        // id's UTF-8 bytes are Base64-encoded, and the result is URL-encoded for use in a query
        // string.
        String p = "";
        try {
            String steamerId = getSteamerID(context);
            if (!TextUtils.isEmpty(steamerId) && !steamerId.equals("0")) {
                //steamerID的Base64编码
                String id = new String(Base64.encode(steamerId.getBytes("utf-8")));
                p = java.net.URLEncoder.encode(id, "utf-8");
            }
        } catch (Exception e) {}
        return p;
    }

    public static String getSteamerID(final Context context) {
        // Empty results are not cached, so each call reads PluginPrefs again until a non-empty id
        // appears.
        if (TextUtils.isEmpty(cachedSteamerId)) {
            cachedSteamerId = PluginPrefs.getInstance(context).getSteamerId();
        }
        return cachedSteamerId;
    }

    public static String getImei(Context context) {
        String imei = PluginPrefs.getInstance(context).getImei();
        // equals is called on the stored value, so PluginPrefs.getImei must not return null. A
        // stored DEFAULT_IMEI means no real IMEI has been saved yet. In that case the telephony id
        // is tried, a random UUID replaces an empty or default result, and the value is saved
        // encoded while the plain value is returned. Any other stored value is decoded.
        if (imei.equals(DEFAULT_IMEI)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                //catch exception in order to get default value of imei for rare situation
            }
            if (TextUtils.isEmpty(imei) || imei.equals(DEFAULT_IMEI)) {
                imei = String.valueOf(UUID.randomUUID());
            }

            setImei(context, imei);
        } else {
            imei = PersonalEncryption.decode(imei);
        }
        // A null decode result falls back to DEFAULT_IMEI, so callers never get null.
        if (imei == null) {
            imei = DEFAULT_IMEI;
        }

        return imei;
    }

    public static void setImei(Context context, String imei) {
        // A null IMEI is stored as null without encoding.
        if (imei != null) {
            imei = PersonalEncryption.encode(imei);
        }

        PluginPrefs.getInstance(context).edit().putImei(imei).commit();
    }

    public static String getImsi(Context context) {
        String imsi = PluginPrefs.getInstance(context).getImsi();
        // Same flow as getImei, using the subscriber id and DEFAULT_IMSI.
        if (imsi.equals(DEFAULT_IMSI)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                //catch exception in order to get default value of imsi for rare situation
            }
            if (TextUtils.isEmpty(imsi) || imsi.equals(DEFAULT_IMSI)) {
                imsi = String.valueOf(UUID.randomUUID());
            }

            setImsi(context, imsi);
        } else {
            imsi = PersonalEncryption.decode(imsi);
        }
        if (imsi == null) {
            imsi = DEFAULT_IMSI;
        }

        return imsi;
    }

    public static void setImsi(Context context, String imsi) {
        if (imsi != null) {
            imsi = PersonalEncryption.encode(imsi);
        }

        PluginPrefs.getInstance(context).edit().putImsi(imsi).commit();
    }

    public static String getNetType(Context context) {
        String net_type = NETWORK_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi wins when both networks are up. A mobile connection reports its extra info
                // string, such as an access point name, which may be null.
                if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                    // wifi网络
                    net_type = NETWORK_WIFI;
                } else if (mobInfo != null && mobInfo.isConnectedOrConnecting()) { // 数据流量
                    net_type = mobInfo.getExtraInfo();
                } else {
                    net_type = NETWORK_UNKNOWN;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            net_type = NETWORK_UNKNOWN;
        }
        return net_type;
    }

    /**
     * 获取手机拨号网络的基站信息
     *
     * @return 返回"S"加基站信息：GSM基站为 CID,LAC；CDMA基站为 基站号,纬度,经度
     */
    private String getCellInfo(Context context) {
        String cellInfo = "";
        try {
            TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLoc = tpm.getCellLocation();// 手机网络的基站信息
            if (cellLoc instanceof GsmCellLocation) {// GSM基站
                GsmCellLocation location = (GsmCellLocation) cellLoc;
                if (location != null) {
                    int cid = location.getCid();// GSM基站cid
                    int lac = location.getLac();// GSM基站lac
                    // Only a positive cell id counts: cid 1234 with lac 56 gives 'S1234,56', while
                    // an unknown cid gives just 'S'.
                    if (cid > 0) {
                        cellInfo = String.valueOf(cid) + "," + String.valueOf(lac);
                    }
                }
            } else if (cellLoc instanceof CdmaCellLocation) {// CDMA基站
                CdmaCellLocation location = (CdmaCellLocation) cellLoc;
                if (location != null) {
                    int bid = location.getBaseStationId();// CDMA基站号
                    int lat = location.getBaseStationLatitude();// 基站纬度
                    int lon = location.getBaseStationLongitude();// 基站经度
                    // For CDMA, a positive base station id gives 'S' followed by the id, latitude
                    // and longitude joined by commas.
                    if (bid > 0) {// cdma
                        cellInfo = String.valueOf(bid) + "," + String.valueOf(lat) + "," + String.valueOf(lon);
                    }
                }
            }
        } catch (Exception e) {}
        return "S" + cellInfo;
    }

    public String getUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial;
        // String concatenation turns a null id into the text 'null', so every hashCode call has a
        // value to work on.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        final String androidId;
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // UUID takes the most significant bits first. So the ANDROID_ID hash becomes the leading
        // 64 bits, and the device and SIM serial hashes become the trailing 64.
        long leastSigBits = ((String) androidId).hashCode();
        long mostSigBits = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
        UUID deviceUuid = new UUID(leastSigBits, mostSigBits);
        String uniqueId = deviceUuid.toString();
        return uniqueId;
    }

    public String getGid(Context context) {
        String uuid = getUUID(context);
        // getUUID always returns a formatted UUID, so the fourth flag is always '1'. For example,
        // with IMEI and IMSI present and no MAC, the flags read '1101'.
        StringBuffer sb = new StringBuffer();

        // 0表示不存在1表示存在：依次为4位，分别为imei，imsi，mac，uuid
        sb.append(TextUtils.isEmpty(imei) ? "0" : "1").append(TextUtils.isEmpty(imsi) ? "0" : "1")
                .append(TextUtils.isEmpty(macAddress) ? "0" : "1").append(TextUtils.isEmpty(uuid) ? "0" : "1");
        String sw;
        // The UUID is hashed only when IMEI, IMSI and MAC are all empty. Otherwise their
        // concatenation is hashed, and a null field adds the text 'null'.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(imsi) && TextUtils.isEmpty(macAddress)) {
            sw = MD5Utils.MD5(uuid);
        } else {
            sw = MD5Utils.MD5(this.imei + this.imsi + this.macAddress);
        }
        // The result is the fixed prefix, then the four flag characters, then 32 uppercase MD5 hex
        // characters.
        return "02ffff1106" + sb.toString() + sw;
    }

    public PackageInfo getPackageInfo(final Context context) {
        // Returns null when the package lookup fails.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
