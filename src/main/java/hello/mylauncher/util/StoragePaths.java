package hello.mylauncher.util;

import java.io.File;

/**
 * 应用在外部存储上使用的目录，都在 down.util.StoragePaths.rootDir（&lt;外部存储&gt;/mylauncher）之下。
 * 类加载时创建这些目录。
 */
public class StoragePaths {

    private static final String ROOT = hello.mylauncher.down.util.StoragePaths.rootDir;

    /** 下载的 apk */
    public static final String DOWNLOAD_DIR = hello.mylauncher.down.util.StoragePaths.downloadDir;
    /** 增量更新的补丁；以 "/" 结尾，调用处直接拼接文件名 */
    public static final String PATCH_DIR = ROOT + "/patch/";
    public static final String THEME_DIR = ROOT + "/theme";
    /** Fresco 图片缓存 */
    public static final String DEFAULT_CACHE_DIR = ROOT + "/cache";
    public static final String UPDATE_CACHE_DIR = ROOT + "/cache/update";
    public static final String SHARE_CACHE_DIR = ROOT + "/cache/share";
    public static final String SIMILAR_CACHE_DIR = ROOT + "/cache/similar";
    public static final String ICON_SEARCH_DIR = ROOT + "/cache/icon_search";
    public static final String WIDGET_SEARCH_DIR = ROOT + "/cache/widget_search";
    public static final String WIDGET_APP_DIR = ROOT + "/cache/widget_app";
    public static final String WIDGET_COMMON_IMG_DIR = ROOT + "/cache/widget_common_img";
    public static final String WIDGET_IGNORE_APP_DIR = ROOT + "/cache/widget_ignore_app";
    public static final String SORT_CACHE_DIR = ROOT + "/cache/sort";

    /** 渠道号，启动时写入 */
    public static String dataVersion = null;

    static {
        String[] dirs = {DOWNLOAD_DIR, PATCH_DIR, THEME_DIR, UPDATE_CACHE_DIR, SHARE_CACHE_DIR,
                SIMILAR_CACHE_DIR, ICON_SEARCH_DIR, WIDGET_SEARCH_DIR, WIDGET_APP_DIR,
                WIDGET_COMMON_IMG_DIR, WIDGET_IGNORE_APP_DIR, SORT_CACHE_DIR};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }
}
