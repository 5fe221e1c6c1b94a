package hello.mylauncher.util;

import android.os.Environment;

/**
 * 缓存文件能否读写：外部存储已挂载时才读写请求缓存（缓存目录都在外部存储上）。
 */
public class ConnectivityHelper {

    private static ConnectivityHelper instance = null;

    public static ConnectivityHelper getInstance() {
        if (instance == null) {
            instance = new ConnectivityHelper();
        }
        return instance;
    }

    public boolean isReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
