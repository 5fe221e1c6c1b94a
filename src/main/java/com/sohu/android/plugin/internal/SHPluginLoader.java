/*
 * Manages the life of one plugin packaged as deploy_plugin.jar: where it is unpacked, how a
 * built-in copy is rebuilt from the host's assets, and how upgrades replace it. The constructor
 * fixes the plugin's directories and reads any built-in properties. init() or the lazy getters
 * then extract the jar and its native libraries and parse its PackageInfo, and build the class
 * loader, assets and base context. getApplication() creates the plugin application and registers
 * its receivers, while the getProxy*Intent methods turn plugin intents into intents for host proxy
 * components. The files deploy_plugin.ok and upgrade_plugin.ok mark a finished copy, so a
 * half-written jar is never taken as installed.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.app.PluginApplication;
import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.content.PluginContext;
import com.sohu.android.plugin.content.PluginContextImpl;
import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.helper.PluginActivityHelper;
import com.sohu.android.plugin.helper.PluginAssetBuilder;
import com.sohu.android.plugin.utils.CPResourceUtil;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 一个SHPluginLoader对应一个插件
 */
@SuppressWarnings("unused")
public class SHPluginLoader {
    /**
     * 默认的加载布局
     */
    private static final String DEFAULT_LOADING_LAYOUT = "sohuplugin_default_loading";
    /**
     * Set true only at the end of init() and only for non-library plugins, so init() runs its full
     * sequence again on each call for a library plugin. installPluginFile resets it while no class
     * loader exists.
     */
    private boolean inited;
    /**
     * Ensures notifyUpdateStateChanged sends the update-success broadcast at most once per loader.
     */
    private boolean updateNotified;
    /**
     * True once the current deploy_plugin.jar has had its properties read. installBuildInPlugin
     * uses it to skip work on later calls.
     */
    private boolean deployed;
    /**
     * Filled by loadDeployProperties from the colon-separated deploy.plugin.depends property, for
     * example "a:b" becomes ["a", "b"]. It stays null when the property is absent, and init,
     * getApplication and getClassLoader all skip dependency handling in that case.
     */
    private String[] dependNames;

    private Context hostContext;
    /**
     * Lazily built caches. installPluginFile nulls them so they are rebuilt from a freshly written
     * jar, but only while no class loader exists yet.
     */
    private AssetManager pluginAssets;
    private PluginContextImpl pluginBaseContext;
    private PluginClassLoader pluginClassLoader;
    private PackageInfo packageInfo;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int installedVersion;
    /**
     * Set by installPluginFile when a new jar was written before any class loader was created.
     */
    private boolean newDeploy;
    private PluginApplication pluginApplication;
    private PluginPackageManager pluginPackageManager;

    /**
     * Starts with all 16 low bits set, so bit 4 is on (65535 & 4 = 4) and getHostResourceId
     * returns plugin ids unchanged. getApplication replaces the value with the application's own
     * flags.
     */
    public int featureFlags = 65535;

    PluginInfo pluginInfo;

    /**
     * Maps a receiver class name to its single instance, so one receiver class registered under
     * several filters is still one object.
     */
    private Map broadcastReceivers = new HashMap();
    /**
     * Maps a plugin resource id to its resolved host id. SparseIntArray returns 0 for a missing
     * key, so 0 means "not resolved yet". A failed lookup stores the plugin id itself, so a cached
     * value is never 0.
     */
    private SparseIntArray resourceIdCache = new SparseIntArray();

    private int defaultLoadingLayoutId;

    /**
     * Static, so the counter is shared by every loader. It is pre-incremented, which makes the
     * first generated action end in "#1".
     */
    private static int actionSequence = 0;    // 用来生成ProxyActivity Intent的唯一action

    @SuppressWarnings("rawtypes")
    SHPluginLoader(Context context, String pluginName) {
        // Keeps the application context so the loader does not hold on to whatever context created
        // it.
        hostContext = context.getApplicationContext();
        // The order matters. initPluginInfo sets dataDir, and loadBuildInProperties sets
        // buildInSplit, which resolveDeployDir needs for its space estimate. resolveDeployDir also
        // sets pluginFile, which every later step reads.
        initPluginInfo(pluginName);
        loadBuildInProperties();

        resolveDeployDir();
    }


    // 状态回调
    Set stateCallbacks = new CopyOnWriteArraySet();

    public void addPluginInitFromServerCallback(PluginStateListener listener) {
        stateCallbacks.add(listener);
    }

    public void removePluginInitFromServerCallback(PluginStateListener listener) {
        stateCallbacks.remove(listener);
    }

    public static SHPluginLoader getPluginLoader(Class cls) {
        // Classes from the host or the system have a different loader, so they get null instead of
        // a loader.
        if (!(cls.getClassLoader() instanceof PluginClassLoader)) {
            return null;
        }
        PluginClassLoader pcl = (PluginClassLoader) cls.getClassLoader();
        // Looks up the owning loader through the manager by the plugin name stored in the class
        // loader's PluginInfo.
        SHPluginLoader pl = SHPluginMananger.mananger.loadPlugin(pcl.getPluginInfo().pluginName);
        return pl;
    }

    public void setInstalledVersion(int version) {
        installedVersion = version;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }

    public int getHostLayoutId(int pluginLayoutId) {
        return getHostResourceId("layout", pluginLayoutId);
    }

    public int getHostAnimId(int pluginAnimId) {
        return getHostResourceId("anim", pluginAnimId);
    }

    public int getHostStyleId(int pluginStyleId) {
        return getHostResourceId("style", pluginStyleId);
    }

    public int getHostId(int pluginId) {
        return getHostResourceId("id", pluginId);
    }

    public int getHostDrawableId(int pluginDrawableId) {
        return getHostResourceId("drawable", pluginDrawableId);
    }

    /**
     * Works by resource name, not by number. The plugin id is turned into its full name, the
     * plugin name inside it is replaced by the host package, and the host resolves the result. For
     * example, with plugin "plug" and host "host", "plug:layout/main" becomes "host:layout/main".
     * String.replace changes every occurrence of the plugin name in the string.
     */
    public int getHostResourceId(String pluginResourceType, int pluginResourceId) {
        // 设置了该feature flag时直接使用插件的资源ID
        if ((featureFlags & 4) != 0) {
            return pluginResourceId;
        }

        // Id 0 means "no resource", so it is returned without touching the cache.
        if (pluginResourceId == 0) {
            return 0;
        }

        int hostResourceId = resourceIdCache.get(pluginResourceId);
        if (hostResourceId == 0) {
            try {
                final Resources pluginResource = getPluginBaseContext().getResources();
                // An id unknown to the plugin's Resources throws NotFoundException, which the
                // catch below turns into a fallback to the plugin id.
                String resourceType = pluginResource.getResourceTypeName(pluginResourceId);

                // When the id's actual type differs from the requested one, hostResourceId stays 0
                // and the plugin id is used and cached.
                if (!TextUtils.isEmpty(resourceType) && pluginResourceType.equals(resourceType)) {
                    String resourceName = pluginResource.getResourceName(pluginResourceId);
                    String finalResourceName = resourceName.replace(pluginInfo.pluginName, hostContext.getPackageName());
                    Resources hostResource = hostContext.getResources();
                    hostResourceId = hostResource.getIdentifier(finalResourceName, null, null);
                }
            } catch (Resources.NotFoundException e) {
                hostResourceId = 0;
            }

            // 宿主中找不到对应资源时使用插件的资源ID
            hostResourceId = hostResourceId == 0 ? pluginResourceId : hostResourceId;
            // 缓存结果
            resourceIdCache.put(pluginResourceId, hostResourceId);
        }
        return hostResourceId;
    }

    public int getDefaultLoadingLayoutId() {
        // Checked first in the package named pluginName + ".api", then in the host package. The
        // field is overwritten on every call, so this method does not cache the result.
        defaultLoadingLayoutId = CPResourceUtil.getIdentifier(DEFAULT_LOADING_LAYOUT, "layout", pluginInfo.pluginName + ".api");
        if (defaultLoadingLayoutId == 0) {    // 尝试HostApp的default loading
            defaultLoadingLayoutId = hostContext.getResources().getIdentifier(DEFAULT_LOADING_LAYOUT, "layout", hostContext.getPackageName());
        }
        return defaultLoadingLayoutId;
    }

    public InputStream getPluginResource(String path) {
        // Built-in plugin files live in the host's assets under SHPlugins/<pluginName>/, for
        // example SHPlugins/plug/deploy_plugin.properties.
        String apkPath = "SHPlugins" + File.separator + pluginInfo.pluginName + File.separator + path;
        try {
            return hostContext.getAssets().open(apkPath);
        } catch (Throwable e) {
            // A missing asset's IOException reaches the caller as is, unwrapped and unchecked.
            throw rethrow(e);
        }
    }

    private void initPluginInfo(String pluginName) {
        pluginInfo = new PluginInfo();
        pluginInfo.pluginName = pluginName;
        // 初始值是内部目录
        pluginInfo.dataDir = SHPluginMananger.mananger.getSTeamerDir().getAbsolutePath() + File.separator + pluginName;
        // 插件的lib
        pluginInfo.libraryDir = pluginInfo.dataDir + File.separator + "lib/" + SHPluginMananger.mananger.getCpuArch();
    }

    /**
     * Maybe, this is an BuildInPlugin
     */
    private void loadBuildInProperties() {
        InputStream in = null;
        Properties properties = new Properties();
        try {
            in = getPluginResource("deploy_plugin.properties");
            properties.load(in);
            pluginInfo.buildInVersion = Integer.valueOf(properties.getProperty("deploy.plugin.version"));
            pluginInfo.buildInSplit = Integer.valueOf(properties.getProperty("deploy.plugin.split"));
            // buildTime不一定有
            String buildTimeString = properties.getProperty("deploy.plugin.buildTime", null);
            if (!TextUtils.isEmpty(buildTimeString)) {
                try {
                    pluginInfo.buildInBuildTime = Long.valueOf(buildTimeString);
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable ignored) {
            Log.w("SHPluginLoader", "Plugin: " + pluginInfo.pluginName + " is not an build in plugin");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 加载deploy之后的properties文件，填充pluginInfo的各个属性
     */
    private void loadDeployProperties() {
        InputStream in = null;
        Properties properties = new Properties();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginInfo.pluginFile);
            ZipEntry pluginEntry = zipFile.getEntry("deploy_plugin.properties");
            in = zipFile.getInputStream(pluginEntry);
            properties.load(in);

            String dependName = properties.getProperty("deploy.plugin.depends");

            if (!TextUtils.isEmpty(dependName)) {
                // dependNames is assigned before the dependencies are resolved, so it stays set
                // even if resolving one of them throws partway through.
                dependNames = dependName.split(":");
                PluginInfo[] dependPlugins = new PluginInfo[dependNames.length];
                final int length = dependNames.length;
                for (int i = 0; i < length; i++) {
                    // Only collects each dependency's PluginInfo. The dependencies themselves are
                    // initialised later, in init().
                    dependPlugins[i] = SHPluginMananger.mananger.loadPlugin(dependNames[i]).getPluginInfo();
                }
                pluginInfo.depends = dependPlugins;
            }
            String minSTeamerVersion = properties.getProperty("deploy.plugin.minSTeamerVersion");
            if (!TextUtils.isEmpty(minSTeamerVersion)) {
                pluginInfo.minSTeamerVersion = Integer.valueOf(minSTeamerVersion);
            }
            String library = properties.getProperty("deploy.plugin.library");
            if (!TextUtils.isEmpty(library)) {
                pluginInfo.isLibrary = Boolean.valueOf(library);
            }

            String buildTime = properties.getProperty("deploy.plugin.buildTime", null);
            if (!TextUtils.isEmpty(buildTime)) {
                try {
                    pluginInfo.buildTime = Long.valueOf(buildTime);
                } catch (Exception ignored) {
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Log.w("SHPluginLoader", "Plugin: " + pluginInfo.pluginName + "do not has plugin_deploy.properties");
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(zipFile);
        }
    }

    /**
     * 插件的解压目录：
     * debug包，或者未安装且内部可用空间不足时，若外部可用空间足够则解压到外部目录
     */
    private void resolveDeployDir() {
        // Starts internal, and stays internal unless every condition below holds.
        pluginInfo.deployDir = pluginInfo.dataDir;

        // A rough space estimate of four MiB per split with at least four splits. For example,
        // buildInSplit 2 gives 4*4 MiB = 16 MiB, and buildInSplit 6 gives 24 MiB.
        long deploySize = Math.max(pluginInfo.buildInSplit, 4) * 4 * 1024 * 1024;

        // Because && binds tighter than ||, this reads (debuggable app, or not installed with too
        // little internal space) and more external space than the estimate. isInstalled is checked
        // against the internal deployDir set just above.
        if ((((hostContext.getApplicationInfo().flags & 2) != 0)
                || !isInstalled() && FileUtils.getInternalAvailableSpace() < deploySize)
                && FileUtils.getExternalAvailableSpace() > deploySize) {
            File externalDir = SHPluginMananger.mananger.getExternalSTeamerDir();
            // If the external directory cannot be created, the plugin stays internal.
            if (externalDir.isDirectory() || externalDir.mkdirs()) {
                // 使用外部目录
                pluginInfo.deployDir = externalDir.getAbsolutePath() + File.separator + pluginInfo.pluginName;
            }
        }
        pluginInfo.pluginFile = pluginInfo.deployDir + File.separator + "deploy_plugin.jar";
    }

    /**
     * 是否已经安装好
     */
    public boolean isInstalled() {
        // Both files are required. The .ok marker is only created after a jar is fully written, so
        // an interrupted copy reads as not installed.
        if (new File(pluginInfo.deployDir, "deploy_plugin.ok").exists()
                && new File(pluginInfo.deployDir, "deploy_plugin.jar").exists()) {
            return true;
        }
        return false;
    }

    public boolean isInited() {
        return inited;
    }

    void dispatchInited(final PluginInitListener listener, final boolean result) {
        // The listener therefore always runs on the main thread: directly when already there,
        // otherwise through a posted task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onPluginInited(this, result);
        } else {
            PluginHandlerThread.mainHandler().post(new PluginInitedTask(this, listener, result));
        }
    }

    public void initInBackground(final PluginInitListener listener) {
        // An already initialised plugin reports success at once, without going through the
        // background handler.
        if (isInited()) {
            dispatchInited(listener, true);
        } else {
            PluginHandlerThread.defaultHandler().post(new PluginInitTask(this, listener));
        }
    }

    public boolean isBuildIn() {
        // buildInVersion is only set from the assets properties, so a plugin without them never
        // counts as built-in.
        return pluginInfo.buildInVersion > 0;
    }

    public synchronized void init() {
        if (isInited()) {
            return;
        }

        // Must come before applyPendingUpgrade, because dataDir holds the dex and lib directories
        // that installPluginFile clears.
        FileUtils.mkdirs(pluginInfo.dataDir);

        // 启动的时候需要应用一个升级
        applyPendingUpgrade();

        // 安装buildIn插件
        installBuildInPlugin(false);
        loadPackageInfo();

        if (dependNames != null) {
            for (String dependName : dependNames) {
                // Dependencies are initialised before this plugin's class loader is built from
                // their class loaders below.
                SHPluginMananger.mananger.loadPlugin(dependName).init();
            }
        }

        // Filters only on action and scheme, so an update broadcast for any plugin name reaches
        // every loader's receiver.
        IntentFilter intentFilter = new IntentFilter("com.sohu.steamer.action.UPDATE_SUCCESS");
        intentFilter.addDataScheme("pluginupgrade");
        if (Build.VERSION.SDK_INT >= 33) {
            // 0x4 RECEIVER_NOT_EXPORTED: 只接收本应用发出的广播
            hostContext.registerReceiver(new ProcessRestartReceiver(), intentFilter, 4);
        } else {
            hostContext.registerReceiver(new ProcessRestartReceiver(), intentFilter);
        }

        // 立即加载插件的PackageManager和ClassLoader
        getPluginPackageManager();
        // Building the class loader here means any later stageUpgradeStream goes to the
        // upgrade_plugin files instead of overwriting the jar in use.
        getClassLoader();

        if (!pluginInfo.isLibrary) {
            // Must run before inited is set, because ProcessRestartReceiver relies on ProcessUtils
            // being initialised.
            ProcessUtils.init(hostContext);
            inited = true;
        }
    }

    public boolean isPluginPackageManagerLoaded() {
        return pluginPackageManager != null;
    }

    public PluginPackageManager getPluginPackageManager() {
        if (pluginPackageManager == null) {
            pluginPackageManager = new PluginPackageManager(hostContext, this);
        }
        return pluginPackageManager;
    }

    public boolean isPluginPackageInfoLoaded() {
        return packageInfo != null;
    }

    public PackageInfo getPluginPackageInfo() {
        PackageInfo pkgInfo = packageInfo;
        // Makes sure a built-in jar has been extracted before parsing. The result may still be
        // null if the archive cannot be parsed.
        if (pkgInfo == null) {
            installBuildInPlugin(false);
            pkgInfo = loadPackageInfo();
        }
        return pkgInfo;
    }

    private PackageInfo loadPackageInfo() {
        // A null parse result is not cached, so the next call tries again.
        if (packageInfo == null) {
            // KITKAT_WATCH及以上不获取签名信息(0xffbf)
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? 65471 : 65535;
            packageInfo = hostContext.getPackageManager().getPackageArchiveInfo(pluginInfo.pluginFile,
                    flags);
        }
        return packageInfo;
    }

    public ActivityInfo getPluginActivityInfo(String componentName) {
        return (ActivityInfo) getPluginComponentInfo(componentName, 0);
    }

    public ServiceInfo getPluginServiceInfo(String componentName) {
        return (ServiceInfo) getPluginComponentInfo(componentName, 1);
    }

    public ActivityInfo getPluginReceiverInfo(String componentName) {
        return (ActivityInfo) getPluginComponentInfo(componentName, 2);
    }

    public ProviderInfo getPluginProviderInfo(String componentName) {
        return (ProviderInfo) getPluginComponentInfo(componentName, 3);
    }

    /**
     * The type codes are 0 for activities, 1 for services, 2 for receivers and 3 for providers.
     * Any other code finds nothing and returns null.
     */
    public ComponentInfo getPluginComponentInfo(String componentName, int componentType) {
        ComponentInfo[] componentInfos = null;
        if (loadPackageInfo() == null) {
            return null;
        }
        switch (componentType) {
            case 3: {
                componentInfos = packageInfo.providers;
                break;
            }
            case 2: {
                componentInfos = packageInfo.receivers;
                break;
            }
            case 1: {
                componentInfos = packageInfo.services;
                break;
            }
            case 0: {
                componentInfos = packageInfo.activities;
                break;
            }
        }
        if (componentInfos == null) {
            return null;
        }

        if (componentName.startsWith(".")) {
            // Short names are expanded with the plugin name, for example ".Main" in plugin "plug"
            // becomes "plug.Main". After that, only an exact match on the class name is found.
            componentName = pluginInfo.pluginName + componentName;
        }

        for (ComponentInfo componentInfo : componentInfos) {
            if (componentInfo.name.equals(componentName)) {
                return componentInfo;
            }
        }

        return null;
    }

    /**
     * index=0 : "aa"
     * index=28 : "bc"
     */
    private String indexToSuffix(int index) {
        // Two letters in base 26. For example, index 3 gives "ad" and index 27 gives "bb". Indices
        // 0 to 675 cover "aa" to "zz".
        char ai = (char) ('a' + index / 26);
        char bi = (char) ('a' + index % 26);
        char[] chars = new char[]{ai, bi};
        return new String(chars);
    }

    /**
     * Applies an upgrade that stageUpgradeStream parked while the plugin was running. Since init
     * has not set inited at this point, stageUpgradeStream writes straight to deploy_plugin.jar.
     */
    private void applyPendingUpgrade() {
        File updateOkFile = new File(pluginInfo.deployDir, "upgrade_plugin.ok");
        File deployedUpgradeFile = new File(pluginInfo.deployDir, "upgrade_plugin.jar");
        try {
            // An upgrade is applied only when both the staged jar and its .ok marker exist.
            if (updateOkFile.exists() && deployedUpgradeFile.exists()) {
                InputStream inputStream = new FileInputStream(deployedUpgradeFile);
                stageUpgradeStream(inputStream);
                inputStream.close();

                // The staged files are deleted only after a successful install. If it fails, the
                // exception is swallowed and the files stay for the next start.
                updateOkFile.delete();
                deployedUpgradeFile.delete();
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized
    @SuppressWarnings("ConstantConditions")
    void installBuildInPlugin(boolean force) {
        File file = new File(pluginInfo.pluginFile);                            // deploy_plugin.jar
        File okFile = new File(pluginInfo.deployDir, "deploy_plugin.ok");    // 不一定有

        // A plugin that is not built-in has nothing to extract. Its properties are read once,
        // provided a complete copy is present.
        if (!isBuildIn()) {
            if (!deployed && okFile.exists() && file.exists()) {
                // 不是BuildInPlugin但已经解压时
                // 读取缺失的Property, 比如Depend等
                loadDeployProperties();
                deployed = true;
            }
        } else {
            // 本地已经解压
            // 优先从本地读取PackageInfo
            if (!force && okFile.exists() && file.exists() && loadPackageInfo() != null) {
                // Already checked in an earlier call, so the properties are not read again.
                if (deployed) {
                    return;
                }

                // 加载已解压插件的properties
                loadDeployProperties();

                // 已解压的版本不低于内置版本时直接使用
                if ((pluginInfo.buildInVersion < packageInfo.versionCode
                        || pluginInfo.buildInVersion == packageInfo.versionCode && pluginInfo.buildInBuildTime <= pluginInfo.buildTime)
                        && pluginInfo.minSTeamerVersion <= FrameworkBuild.FRAMEWORK_VERSION) {
                    try {
                        // Passing false copies native libraries only if the library directory is
                        // missing. If that fails, the code falls through to a full re-extraction.
                        extractNativeLibs(file, false);
                        deployed = true;
                        return;
                    } catch (Exception ignored) {
                    }
                }
            }
            try {
                if (file.exists()) {
                    // The marker and the jar are removed before rewriting, so a crash during the
                    // copy leaves the plugin reading as not installed.
                    file.delete();                                            // deploy_plugin.jar
                }
                if (okFile.exists()) {
                    okFile.delete();
                }

                // Writes assets deploy_plugin.jetaa, deploy_plugin.jetab and so on, buildInSplit
                // of them in index order, to the jar.
                for (int i = 0; i < pluginInfo.buildInSplit; i++) {
                    String assetsName = "deploy_plugin.jet" + indexToSuffix(i);
                    InputStream inputStream = getPluginResource(assetsName);
                    FileUtils.copyToFile(inputStream, file, true);
                    inputStream.close();
                }
                // buildInPlugin之后的Properties是最准确的
                loadDeployProperties();
                installPluginFile(file);

                // The marker is written last, as the commit point of the install.
                okFile.createNewFile();
                deployed = okFile.exists();
            } catch (Exception e) {
                SHPluginMananger.sharedInstance(hostContext);
                throw new RuntimeException("Error when install build-in plugin. plugin name: " + pluginInfo.pluginName, e);
            }
        }
    }

    public void uninstall() {
        // The marker goes first, so a directory that is only partly deleted no longer reads as
        // installed.
        File okFile = new File(pluginInfo.deployDir, "deploy_plugin.ok");
        okFile.delete();
        File deployDir = new File(pluginInfo.deployDir);
        FileUtils.deleteRecyle(deployDir);
    }

    /**
     * Does not close the caller's stream. Before init, the jar is replaced at once, with the
     * marker removed first and re-created last. After init, the class loader already exists, so
     * the bytes are parked in upgrade_plugin.jar for applyPendingUpgrade at the next init.
     */
    protected synchronized void stageUpgradeStream(final InputStream inputStream) {
        try {
            if (!isInited()) {

                final File deployJarFile = new File(pluginInfo.pluginFile);                    // "deploy_plugin.jar"
                final File deployOkFile = new File(pluginInfo.deployDir, "deploy_plugin.ok");    // "deploy_plugin.ok"

                deployOkFile.delete();                // 不再可以被使用

                FileUtils.copyToFile(inputStream, deployJarFile);    // deploy_plugin.jar
                installPluginFile(deployJarFile);
                deployOkFile.createNewFile();
            } else {
                final File upgradeOkFile = new File(pluginInfo.deployDir, "upgrade_plugin.ok");    // "upgrade_plugin.ok"

                final File upgradeJarFile = new File(pluginInfo.deployDir, "upgrade_plugin.jar");    // "upgrade_plugin.jar"
                upgradeOkFile.delete();
                FileUtils.copyToFile(inputStream, upgradeJarFile);
                upgradeOkFile.createNewFile();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Removes the dex file and the library directory under dataDir, then extracts the libraries
     * again from the new jar.
     */
    private void installPluginFile(File file) {
        final String dexPath = pluginInfo.dataDir + File.separator + "deploy_plugin.dex";
        new File(dexPath).delete();
        FileUtils.deleteRecyle(new File(pluginInfo.libraryDir));

        // 重新解压SO库
        extractNativeLibs(file, true);

        synchronized (this) {
            // Once a class loader exists, the cached context, PackageInfo and assets are left as
            // they are.
            if (pluginClassLoader == null) {    // ClassLoader尚未创建时重置已加载的状态
                pluginBaseContext = null;
                packageInfo = null;

                pluginAssets = null;

                inited = false;
                newDeploy = true;

                deployed = false;
            }

        }
    }

    private void extractNativeLibs(File file, boolean force) {
        try {
            File soFile = new File(pluginInfo.libraryDir);
            // Passing force=false does nothing when the library directory already exists, even if
            // it is empty.
            if (force || !soFile.exists()) {
                FileUtils.mkdirs(soFile);
                ZipFile zipFile = new ZipFile(file);
                InputStream is = null;
                try {
                    // Matches entries under this CPU architecture's lib folder. For example, arch
                    // "armeabi" matches both lib/armeabi/a.so and lib/armeabi-v7a/a.so, because
                    // "-" is accepted after the arch name.
                    Pattern pattern = Pattern.compile(String.format(Locale.getDefault(), "^lib/%s[/-].*\\.so$", SHPluginMananger.mananger.getCpuArch()));
                    ZipEntry ze;
                    Enumeration<? extends ZipEntry> zes = zipFile.entries();
                    while (zes.hasMoreElements()) {
                        ze = zes.nextElement();
                        String zeName = ze.getName();
                        Matcher matcher = pattern.matcher(zeName);
                        if (!matcher.find()) {
                            continue;
                        }
                        // Keeps only the file name, so libraries are stored flat in libraryDir.
                        String libName = zeName.substring(zeName.lastIndexOf(File.separator) + 1);
                        //create file
                        File soFile2 = new File(pluginInfo.libraryDir + File.separator + libName);
                        long lastModifyTime = soFile2.lastModified();
                        // Copies the entry when its zip time differs from the file's modification
                        // time. lastModified returns 0 for a file that does not exist, so new
                        // libraries are always written.
                        if (ze.getTime() != lastModifyTime) {
                            is = zipFile.getInputStream(ze);
                            FileUtils.copyToFile(is, soFile2);
                            is.close();
                        }
                    }
                } finally {
                    zipFile.close();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * Takes the larger of the built-in version and the installed archive's versionCode. For
     * example, built-in 5 with installed 7 gives 7. With nothing installed, the result is the
     * built-in version, or 0 for a plugin that is not built-in.
     */
    public int getCurrentVersion() {
        // 新的版本号直接从PackageInfo中获得
        if (isInstalled()) {
            PackageInfo information = loadPackageInfo();
            if (information != null) {
                return Math.max(pluginInfo.buildInVersion, information.versionCode);
            }
        }
        return Math.max(pluginInfo.buildInVersion, 0);
    }

    public Context getHostApplicationContext() {
        return hostContext;
    }

    public Context getApplicationContext() {
        return hostContext;
    }

    /**
     * 获取插件的Asset
     */
    public AssetManager getAsset() {
        // Built once from the jar path and then cached until installPluginFile clears it.
        if (pluginAssets == null) {
            // 构建插件的AssetManager
            PluginAssetBuilder builder = new PluginAssetBuilder();
            builder.addAssetPath(pluginInfo.pluginFile);  // 插件中资源
            pluginAssets = builder.build();
        }
        if (pluginAssets == null) {
            throw new RuntimeException("can not get plugin assets");
        }

        return pluginAssets;
    }

    public Context getPluginBaseContext() {
        if (pluginBaseContext == null) {
            // Checked again inside the lock so that two threads create only one context. The jar
            // must exist first, because the context reads the plugin from it.
            synchronized (this) {
                if (pluginBaseContext == null) {
                    installBuildInPlugin(false);
                    pluginBaseContext = new PluginContextImpl(this, hostContext);
                }
            }
        }
        return pluginBaseContext;
    }

    public PluginClassLoader getClassLoader() {
        if (pluginClassLoader == null) {
            synchronized (this) {
                if (pluginClassLoader == null) {
                    // installBuildInPlugin may fill dependNames, which decides the parent loaders
                    // taken from the manager.
                    installBuildInPlugin(false);
                    pluginClassLoader = new PluginClassLoader(pluginInfo, SHPluginMananger.mananger.getClassLoaderOfPlugins(dependNames));
                }
            }
        }
        return pluginClassLoader;
    }

    private Class findClass(String className) {
        try {
            PluginClassLoader classLoader = getClassLoader();
            return classLoader.loadClass(className);
        } catch (Throwable e) {
            // Checked ClassNotFoundException is thrown on unchecked, so the callers'
            // catch(Exception) blocks still wrap it.
            throw rethrow(e);
        }
    }

    /**
     * 从插件中获取class
     *
     * @param className 类名
     * @return 返回插件中类名为className的类
     */
    public Class loadPluginClass(String className) {
        // Wraps any Exception in a RuntimeException. Errors pass through unwrapped.
        try {
            return findClass(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建一个插件对象（不是plugin application、plugin component，只是指一个普通对象）
     *
     * @param className 类名
     * @return 插件对象
     */
    public Object newPluginInstance(String className) {
        try {
            Class clazz = findClass(className);
            // Class.newInstance requires an accessible no-argument constructor.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public PluginApplication getApplication() {
        // pluginApplication is assigned before onCreate runs, so a nested call made during
        // onCreate returns the same instance instead of creating a second one.
        if (pluginApplication != null) {
            return pluginApplication;
        }

        init();

        if (dependNames != null) {
            for (String dependName : dependNames) {
                SHPluginLoader pluginLoader = SHPluginMananger.mananger.loadPlugin(dependName);
                // Library dependencies never get an application of their own.
                if (!pluginLoader.pluginInfo.isLibrary) {
                    pluginLoader.getApplication();
                }
            }
        }

        // A plugin without a declared application class gets a plain PluginApplication.
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.className != null) {
            try {
                Class clazz = findClass(packageInfo.applicationInfo.className);
                pluginApplication = (PluginApplication) clazz.newInstance();
            } catch (Exception e) {
                try {
                    // A failed load forces a fresh extraction of the built-in jar, ignoring any
                    // error from it, before the original failure is reported.
                    installBuildInPlugin(true);
                } catch (Throwable ignored) {
                }
                throw new RuntimeException(packageInfo.applicationInfo.className + " class can not be loaded", e);
            }
        } else {
            pluginApplication = new PluginApplication();
        }

        // 这里会attach context
        PluginActivityHelper.attach(hostContext, pluginApplication);
        // From here on, getHostResourceId follows the application's flags instead of the all-bits
        // default.
        featureFlags = pluginApplication.pluginFeatureFlags();
        // Must happen after the flags and before the receivers are registered, because
        // registerReceivers casts getPluginBaseContext and registers through it.
        pluginApplication.attachBaseContext(getPluginBaseContext());

        registerReceivers();

        pluginApplication.onCreate();

        return pluginApplication;
    }

    public Object newComponent(String className) {
        try {
            // 创建插件组件之前先创建插件的application
            getApplication();
            Class clazz = findClass(className);
            return clazz.newInstance();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public boolean isNewDeploy() {
        return newDeploy;
    }

    // 生成ProxyActivity, ProxyService
    public Intent getProxyActivityIntent(Intent pluginIntent) {
        // findComponentInfo may rewrite pluginIntent's component, so the extras below read its
        // corrected package name.
        ActivityInfo info = (ActivityInfo) findComponentInfo(pluginIntent, 0);
        SHPluginMananger mananger = SHPluginMananger.mananger;
        if (info != null) {
            String pluginTaskAffinity = mananger.getTaskAffinity(info);
            PluginActivityManager am = PluginActivityManagerRegistry.getInstance(pluginTaskAffinity);
            Intent proxyIntent = new Intent();
            // 生成一个唯一的action
            proxyIntent.setAction("steamer:" + info.packageName + "/" + info.name + "#" + ++actionSequence);
            // 以下flag过滤可能影响开启同一个proxyActivity的flag
            // 0x20000000 FLAG_ACTIVITY_SINGLE_TOP、0x04000000 FLAG_ACTIVITY_CLEAR_TOP、0x00020000 FLAG_ACTIVITY_REORDER_TO_FRONT
            proxyIntent.addFlags(pluginIntent.getFlags() & 0xdbfdffff);
            // The flags go onto the plugin intent, not the proxy, so the check below also sees
            // what the launch mode implies.
            switch (info.launchMode) {
                case ActivityInfo.LAUNCH_SINGLE_TOP: {
                    pluginIntent.addFlags(0x20000000);
                    break;
                }
                case ActivityInfo.LAUNCH_SINGLE_TASK:
                case ActivityInfo.LAUNCH_SINGLE_INSTANCE: {
                    pluginIntent.addFlags(0x04000000);
                    break;
                }
            }

            // 插件Intent带有上述被过滤的flag，且目标Activity已存在时，给proxyIntent加上标记
            if ((pluginIntent.getFlags() & 0x24020000) != 0 && am.peekActivity(pluginIntent.getComponent()) != null) {
                proxyIntent.addFlags(0x00010000);
            }

            boolean legacyTransparent;
            // An explicit extra on the intent takes precedence over the activity's TRANSPARENT
            // meta-data.
            if (pluginIntent.hasExtra("TRANSPARENT")) {
                legacyTransparent = pluginIntent.getBooleanExtra("TRANSPARENT", false);
            } else {
                legacyTransparent = info.metaData != null && info.metaData.getBoolean("TRANSPARENT");
            }
            proxyIntent.setClassName(hostContext.getPackageName(), legacyTransparent ?
                    mananger.getProxyTransparentActivityOfTaskAffinity(info).getName()
                    : mananger.getProxyActivityOfTaskAffinity(info).getName());
            proxyIntent.putExtra("pluginName", pluginIntent.getComponent().getPackageName());
            proxyIntent.putExtra("pluginIntent", pluginIntent);
            proxyIntent.putExtra("TRANSPARENT", legacyTransparent);
            // The proxy class and this extra both come from the same task affinity that selected
            // the activity manager above.
            proxyIntent.putExtra("pluginTaskAffinity", mananger.getTaskAffinity(info));
            return proxyIntent;
        }
        return null;
    }

    public Intent getProxyServiceIntent(Intent pluginIntent) {

        // Returns null when the intent matches no plugin service.
        ServiceInfo info = (ServiceInfo) findComponentInfo(pluginIntent, 1);
        SHPluginMananger mananger = SHPluginMananger.mananger;
        if (info != null) {
            Intent proxyIntent = new Intent(hostContext, mananger.getProxyService(info));
            proxyIntent.putExtra("pluginName", pluginIntent.getComponent().getPackageName());
            proxyIntent.putExtra("pluginIntent", pluginIntent);
            return proxyIntent;
        }
        return null;
    }

    public Intent getProxyBroadcastIntent(Intent pluginIntent) {

        ActivityInfo info = (ActivityInfo) findComponentInfo(pluginIntent, 2);
        SHPluginMananger mananger = SHPluginMananger.mananger;
        if (info != null) {
            // Action, categories, data and type are copied so the proxy receiver sees the same
            // filter-relevant fields as the plugin intent.
            Intent proxyIntent = new Intent(hostContext, mananger.getProxyBroadcastReceiver(info));
            proxyIntent.setAction(pluginIntent.getAction());

            Set<String> categories = pluginIntent.getCategories();
            if (categories != null) {
                final Iterator<String> it = categories.iterator();
                while (it.hasNext()) {
                    proxyIntent.addCategory(it.next());
                }
            }

            proxyIntent.setData(pluginIntent.getData());
            proxyIntent.setType(pluginIntent.getType());
            proxyIntent.putExtra("pluginName", pluginIntent.getComponent().getPackageName());
            proxyIntent.putExtra("pluginIntent", pluginIntent);
            return proxyIntent;
        }
        return null;
    }

    public ActivityInfo getPluginActivityInfo(Intent pluginIntent) {
        return (ActivityInfo) findComponentInfo(pluginIntent, 0);
    }

    public ServiceInfo getPluginServiceInfo(Intent pluginIntent) {
        return (ServiceInfo) findComponentInfo(pluginIntent, 1);
    }

    public ActivityInfo getPluginReceiverInfo(Intent pluginIntent) {
        return (ActivityInfo) findComponentInfo(pluginIntent, 2);
    }

    public ProviderInfo getPluginProviderInfo(Intent pluginIntent) {
        return (ProviderInfo) findComponentInfo(pluginIntent, 3);
    }

    private ComponentInfo findComponentInfo(Intent pluginIntent, int componentType) {
        ComponentInfo componentInfo = null;
        final ComponentName component = pluginIntent.getComponent();
        // An explicit component naming this plugin or the host is looked up only in this plugin.
        // Its package is then set to the plugin name if found, or to the host otherwise.
        if (component != null && (component.getPackageName().equals(pluginInfo.pluginName)
                || component.getPackageName().equals(hostContext.getPackageName()))) {
            componentInfo = getPluginComponentInfo(component.getClassName(), componentType);
            // 修复Intent中的ComponentName中的插件名
            if (componentInfo == null) {
                pluginIntent.setComponent(new ComponentName(hostContext.getPackageName(), component.getClassName()));
            } else {
                pluginIntent.setComponent(new ComponentName(pluginInfo.pluginName, component.getClassName()));
            }
        } else {
            // An implicit intent or a foreign package is resolved through the package manager, and
            // the first match wins. That match may belong to another plugin. With no match the
            // intent is left unchanged and null is returned.
            List<ComponentName> componentNames = getPluginPackageManager().queryPluginIntentBundle(pluginIntent, componentType);
            if (componentNames.size() > 0) {
                ComponentName componentName = componentNames.get(0);
                pluginIntent.setComponent(componentName);
                componentInfo = SHPluginMananger.sharedInstance(hostContext).loadPlugin(componentName.getPackageName()).getPluginComponentInfo(componentName.getClassName(), componentType);
            }
        }
        return componentInfo;
    }

    public PluginBroadcastReceiver getBroadcastReceiver(String receiverClassName) {
        PluginBroadcastReceiver receiver = (PluginBroadcastReceiver) broadcastReceivers.get(receiverClassName);
        if (receiver == null) {

            try {
                // On failure the error is printed and null returned. Nothing is cached, so the
                // next call tries again.
                receiver = (PluginBroadcastReceiver) newComponent(receiverClassName);
                broadcastReceivers.put(receiverClassName, receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return receiver;
    }

    @SuppressWarnings("unchecked")
    private void registerReceivers() {
        // Registers each receiver declared in the manifest for each of its filters through the
        // plugin context. This needs getApplication to have attached the base context.
        Map<IntentFilter, String> pluginBroadcastReceiver = getPluginPackageManager().getReceiverIntentFilters(pluginInfo.pluginName);
        if (pluginBroadcastReceiver != null) {
            for (Map.Entry<IntentFilter, String> entry : pluginBroadcastReceiver.entrySet()) {
                PluginBroadcastReceiver receiver = getBroadcastReceiver(entry.getValue());
                if (receiver != null) {
                    PluginContext pluginContext = (PluginContext) getPluginBaseContext();
                    pluginContext.registerReceiver(receiver, entry.getKey());
                }
            }
        }
    }

    public void handleBroadcastPendingIntent(Intent pluginIntent) {
        ComponentName componentName = pluginIntent.getComponent();

        if (componentName == null) {
            // Only a component-less intent is affected. Once the application exists, the
            // registered receivers are left to handle it.
            if (pluginApplication != null) {
                // Application已创建时不处理
                return;
            }
            // may be registted by sender
            findComponentInfo(pluginIntent, 2);
            componentName = pluginIntent.getComponent();
            if (componentName == null) {
                return;
            }
            // A receiver resolved to another plugin is not delivered by this loader.
            if (!componentName.getPackageName().equals(pluginInfo.pluginName)) {
                return;
            }
        }

        getApplication();

        // Lets the extras unparcel classes that only the plugin's loader can find.
        pluginIntent.setExtrasClassLoader(getClassLoader());
        PluginBroadcastReceiver receiver = (PluginBroadcastReceiver) getBroadcastReceiver(componentName.getClassName());

        if (receiver != null) {

            // The receiver gets the plugin application as its context.
            receiver.onReceive(getApplication(), pluginIntent);
        } else {
            Log.e("SOHUPLUGIN", "handle Intent but pluginBroadcastRecevier is null. pluginIntent:" + pluginIntent);
        }
    }


    /**
     * 通知插件更新状态变化
     *
     * @param state 状态
     */
    public void notifyUpdateStateChanged(int state) {
        // Listeners are always notified on the main thread.
        PluginHandlerThread.mainHandler().post(new StateChangedTask(this, state));
        // Only state 6 triggers the broadcast. It carries data "pluginupgrade:<name>", matching
        // the filter registered in init, and is limited to the host package.
        if (state == 6 && !updateNotified) {
            Intent intent = new Intent("com.sohu.steamer.action.UPDATE_SUCCESS");
            intent.setData(Uri.parse("pluginupgrade:" + pluginInfo.pluginName));
            intent.setPackage(hostContext.getPackageName());
            hostContext.sendBroadcast(intent);
            updateNotified = true;
        }
    }

    /**
     * 更新状态的监听器
     */
    public interface PluginStateListener {
        /**
         * Receives the state values passed to notifyUpdateStateChanged.
         */
        void onStateChanged(int state);
    }

    /**
     * 初始化监听器
     */
    public interface PluginInitListener {
        /**
         * Called on the main thread through dispatchInited.
         */
        void onPluginInited(SHPluginLoader pluginLoader, boolean success);
    }

    /**
     * On an update broadcast, a secondary process kills itself at once. The main process
     * re-registers this same instance for ACTION_SCREEN_OFF and kills itself when the screen turns
     * off.
     */
    private class ProcessRestartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sohu.steamer.action.UPDATE_SUCCESS".equals(action)) {
                // Called again because this receiver may run before ProcessUtils has been set up
                // in this process.
                ProcessUtils.init(hostContext);
                if (ProcessUtils.isMainProcess()) {
                    // 主进程等到锁屏时再重启
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                    // Registers the same receiver object again with a second filter, so one
                    // instance handles both actions.
                    hostContext.registerReceiver(this, intentFilter);
                } else {
                    restartProcess();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                restartProcess();
            }
        }

        private void restartProcess() {
            android.os.Process.killProcess(android.os.Process
                    .myPid());
        }
    }

    /**
     * The cast is erased, so the original throwable is thrown unchanged, checked ones included.
     * The declared RuntimeException return type lets callers write "throw rethrow(e)" and satisfy
     * the compiler's flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable b) throws T {
        throw (T) b;
    }

}
