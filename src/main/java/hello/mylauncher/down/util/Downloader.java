package hello.mylauncher.down.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hello.mylauncher.config.LauncherConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态与下载连接
 */
public class Downloader {

    private static final int TIMEOUT = 7000;

    /**
     * 当前是否连接 Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 打开一个 GET 连接(跟随重定向)
     */
    public static HttpURLConnection openConnection(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(LauncherConfig.url(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Accept-Encoding", "identity");
        return conn;
    }
}
