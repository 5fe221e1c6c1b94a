/*
 * Shared constants for the plugin framework: intent action strings and extra keys, sub-action
 * codes, deploy and upgrade file names, deploy property keys, log type codes and numbered upgrade
 * states. Nothing here is computed; callers compare against these exact values.
 */
package com.sohu.android.plugin.constants;

public class PluginConstants {
    
    /**
     * Extra keys are short bare names, unlike the action strings below, so they must be read back
     * with the same literal.
     */
    public static final String EXTRA_SUB_ACTION = "subAction";
    public static final String EXTRA_PLUGINS = "plugins";

	/**
	 * All action strings share the com.sohu.plugin.action prefix and differ only in the suffix, so
	 * an IntentFilter must list each one it wants.
	 */
	public static final String ACTION_CORE_SERVICE = "com.sohu.plugin.action.CORE_SERVICE";
	public static final String ACTION_DOWNLOAD_CLICK = "com.sohu.plugin.action.DOWNLOAD_CLICK";
	public static final String ACTION_DOWNLOAD_START = "com.sohu.plugin.action.DOWNLOAD_START";
	public static final String ACTION_DOWNLOAD_SUCCESS = "com.sohu.plugin.action.DOWNLOAD_SUCCESS";
	public static final String ACTION_DOWNLOAD_FAILED = "com.sohu.plugin.action.DOWNLOAD_FAILED";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.sohu.plugin.action.DOWNLOAD_PROGRESS";
	
    /**
     * 检查所有升级
     */
    public static final int SUB_ACTION_CHECKUPDATE = 1;
    /**
     * 下载升级包
     */
    public static final int SUB_ACTION_DOWNLOAD = 2;
    /**
     * <pre>
     * 检查更新开关.
     * 可放在Intent中
     * </pre>
     */
    public static final String EXTRA_CHECKNOW = "extra.CHECKNOW";
    
	/**
	 * Steamer默认Plugin
	 */
	public static final String DEFAULT_PLUGIN = "com.sohu.newsclient.lite";

    /**
     * <pre>
     * 默认基础路径
     * </pre>
     */
	@Deprecated
	public static final String DEPLOY_PATH = ".SohuPluginDeploy";
	/**
	 * <pre>
	 * 默认基础路径（新）
	 * </pre>
	 */
	public static final String DEPLOY_NEW_PATH = "steamer";
	/**
	 * Plain file names with no directory part; callers join them to a base directory such as
	 * DEPLOY_NEW_PATH.
	 */
	public static final String DEPLOY_JAR = "deploy_plugin.jar";
	public static final String DEPLOY_DEX = "deploy_plugin.dex";
	public static final String DEPLOY_CONF = "deploy_plugin.properties";
	public static final String DEPLOY_OK = "deploy_plugin.ok";

	/**
	 * Property keys share the deploy.plugin. prefix; the minimum-version key ends in
	 * minSTeamerVersion with that exact capitalisation, so a lookup must match it character for
	 * character.
	 */
	public static final String DEPLOY_KEY_VERSION = "deploy.plugin.version";
	public static final String DEPLOY_KEY_MIN_STEAMER_VERSION = "deploy.plugin.minSTeamerVersion";
	public static final String DEPLOY_KEY_BUILDTIME = "deploy.plugin.buildTime";
	public static final String DEPLOY_KEY_IS_LIBRARY = "deploy.plugin.library";
	public static final String DEPLOY_KEY_SPLIT = "deploy.plugin.split";
	public static final String DEPLOY_KEY_CLASS = "deploy.plugin.class";
	public static final String DEPLOY_KEY_DEPENDS = "deploy.plugin.depends";
	
	/**
	 * Starts with a dot like the deprecated DEPLOY_PATH, so Unix-like listings hide it by default.
	 */
	public static final String CACHE_PATH = ".SohuPluginCache";
    /**
     * Upgrade file names reuse the deploy naming pattern with an upgrade_plugin base name, so they
     * never clash with the deploy files in one directory.
     */
    public static final String UPGRADE_JAR = "upgrade_plugin.jar";
    public static final String UPGRADE_OK = "upgrade_plugin.ok";
    /** AES key */
	public static final String AESKey = "AES_KEY_16_BYTES";
	/** asset下面的plugin目录 */
	public static final String ASSET_PLUGIN_PATH = "SHPlugins";
	
    /**
     * Holds the same minSTeamerVersion text that ends DEPLOY_KEY_MIN_STEAMER_VERSION, so the two
     * key spellings must change together.
     */
    public static final String MATE_MIN_STEAMER_VERSION = "minSTeamerVersion";
    /**
     * Shares the deploy_plugin base name with DEPLOY_JAR but ends in .jet, so the two constants
     * name different files.
     */
    public static final String PLUGIN_JAR = "deploy_plugin.jet";
    /**
     * Both transparency constants hold the same string TRANSPARENT, so a value stored under one
     * compares equal to the other.
     */
    public static final String MATE_ACTIVITY_TRANSPARENT = "TRANSPARENT";
    public static final String PLUGIN_ACTIVITY_TRANSPARENT = "TRANSPARENT";
    /**
     * Keys for the plugin name, the wrapped intent and the task affinity, each passed as an exact
     * literal.
     */
    public static final String PLUGIN_NAME = "pluginName";
    public static final String PLUGIN_INTENT_NAME = "pluginIntent";
    public static final String PLUGIN_TASK_AFFINITY = "pluginTaskAffinity";
    
    /**
     *  正常业务日志
     */
    public static final int LOGTYPE_BehaviorLog = 1;
    /**
     * 广告变现日志
     */
    public static final int LOGTYPE_ADLog = 2;
    /**
     * 日志
     */
    public static final int LOGTYPE_TJLog = 3;
    
    /**
     * 升级检测中 1
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_CHECKING = 1;
    /**
     * 新版下载中 2
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_DOWNLOADING = 2;
    /**
     * 升级检测错误 3
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_CHECK_ERROR = 3;
    /**
     * 正在升级 4
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRADING = 4;
    /**
     * 下载失败 5
     */
    public static final int PLUGIN_UPGRADED_STATE_DOWNLOADED_FAILURE = 5;
    /**
     * 升级成功 6
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_SUCCESS = 6;
    /**
     * 升级失败 7
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_FAILURE = 7;
    /**
     * 无升级信息 8
     */
    public static final int PLUGIN_UPGRADED_STATE_NO_UPGRAD_INFO = 8;
    
    /**
     * 安装失败 安装不满足要求 9
     */
    public static final int PLUGIN_UPGRADED_STATE_INSTALL_ERROR = 9;
}
