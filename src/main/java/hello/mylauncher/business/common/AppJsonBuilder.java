package hello.mylauncher.business.common;

import com.android.launcher3.cm;

import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 请求参数的 JSON: 手机信息, 已安装应用列表, 文件夹(分类)及桌面应用.
 */
public class AppJsonBuilder {

    private static AppJsonBuilder instance = null;

    public static synchronized AppJsonBuilder getInstance() {
        if (instance == null) {
            instance = new AppJsonBuilder();
        }
        return instance;
    }

    public JSONObject toJson(PhoneInfo phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", phone.getModel());
            json.put("sdkVersion", phone.getSdkVersion());
            json.put("osVersion", phone.getOsVersion());
            json.put("operator", phone.getOperator());
            json.put("networkType", phone.getNetworkType());
            json.put("deviceId", phone.getDeviceId());
            json.put("macAddress", phone.getMacAddress());
            json.put("appVersionName", phone.getAppVersionName());
            json.put("appVersionCode", phone.getAppVersionCode());
            json.put("channel", phone.getChannel());
            json.put("packageName", phone.getPackageName());
            json.put("locale", phone.getLocale());
        } catch (Exception e) {
            Logger.logException(AppJsonBuilder.class.toString(), e);
        }
        return json;
    }

    public JSONArray toJsonArray(List<AppInfo> apps) {
        JSONArray array = new JSONArray();
        if (apps == null) {
            return array;
        }
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("packageName", app.getAppPackageName());
                json.put("versionCode", app.getVersionCode());
                json.put("versionName", app.getVersionName());
                json.put("appName", app.getAppName());
                array.put(json);
            } catch (Exception e) {
                Logger.logException(AppJsonBuilder.class.toString(), e);
            }
        }
        return array;
    }

    public JSONObject serialize(cm folder) {
        JSONObject json = new JSONObject();
        try {
            json.put("classId", folder.a);
            json.put("title", folder.v == null ? "" : folder.v.toString());
        } catch (Exception e) {
            Logger.logException(AppJsonBuilder.class.toString(), e);
        }
        return json;
    }

    public JSONArray serializeAppList(List<com.android.launcher3.AppInfo> apps) {
        JSONArray array = new JSONArray();
        if (apps == null) {
            return array;
        }
        for (com.android.launcher3.AppInfo app : apps) {
            if (app == null || app.d == null) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("packageName", app.d.getPackageName());
                json.put("className", app.d.getClassName());
                array.put(json);
            } catch (Exception e) {
                Logger.logException(AppJsonBuilder.class.toString(), e);
            }
        }
        return array;
    }
}
