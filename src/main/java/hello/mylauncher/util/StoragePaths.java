package hello.mylauncher.util;

/**
 * 应用在外部存储上使用的目录，都在 down.util.StoragePaths.rootDir（&lt;外部存储&gt;/mylauncher）之下；
 * 写入文件的地方（FileManager、下载）按需创建目录。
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
}
