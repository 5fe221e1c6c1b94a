/*
 * Acts as the process-wide plugin registry. Construction scans the host manifest to map task
 * affinities and process suffixes to proxy activity, service and receiver classes, tries to start
 * the core service and works out a CPU architecture string. loadPlugin caches one SHPluginLoader
 * per name. The init and upgrade methods then either initialise a built-in or installed plugin in
 * the background, or wait on state callbacks while PluginUpgradeManager checks for it. Class
 * loaders spanning several plugins are cached per name set, and the built-in and installed plugin
 * lists are computed once and then kept in memory.
 */
package com.sohu.android.plugin.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.app.BaseProxyActivity;
import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyBroadcastReceiver;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.app.ProxyTransparentActivity;
import com.sohu.android.plugin.classloader.MultiPluginClassLoader;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.JniUtils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件管理器
 */
@SuppressLint("NewApi")
public class SHPluginMananger {
    /**
     * Set only inside sharedInstance, so an instance built with the public constructor does not
     * publish itself here; PluginActivityManager reads this field directly.
     */
    public static SHPluginMananger mananger;

    public interface InitPluginFeatureResult {
        void onPluginLoaded(SHPluginLoader loader);
    }

    private Context appContext;
    private Resources resources;

    // cpu架构
    private String cpuArch;

    /**
     * True when startService returned a component name; when false, loadPlugin schedules an
     * upgrade check for each plugin it loads for the first time.
     */
    private boolean coreServiceStarted;

    private Map pluginLoaders = new HashMap();
    /**
     * Keyed by a Set of plugin names, so the same names in a different order or with repeats map
     * to one loader.
     */
    private Map pluginClassLoaders = new HashMap();

    private List buildInPlugins;
    private List installedPlugins;
    private Set allPlugins;

    /**
     * This map and the transparent one are keyed by task affinity, which may be null.
     */
    private Map proxyActivities = new HashMap();
    private Map proxyTransparentActivities = new HashMap();
    /**
     * This map and the receiver map are keyed by process suffix; the key is null for components
     * whose process name is empty or not of the form package:suffix.
     */
    private Map proxyServices = new HashMap();
    private Map proxyReceivers = new HashMap();

    /**
     * Double-checked locking; the application context is stored, so a passed-in Activity is not
     * retained.
     */
    public static SHPluginMananger sharedInstance(Context context) {
        if (mananger == null) {
            synchronized (SHPluginMananger.class) {
                if (mananger == null) {
                    mananger = new SHPluginMananger(context.getApplicationContext());
                }
            }
        }
        return mananger;
    }

    public SHPluginMananger(Context context) {
        this.appContext = context;
        this.resources = context.getResources();
        // init plugin, find proxy classes
        ProcessUtils.init(appContext);
        initProxyClassInfo();
        
        // start core service
        Intent intent = new Intent("com.sohu.plugin.action.CORE_SERVICE");
        intent.putExtra("subAction", 1);
        // Restricting the intent to the host package keeps it from resolving to another app's
        // service.
        intent.setPackage(context.getPackageName());
        coreServiceStarted = context.startService(intent) != null;
        initCpuArch();
    }

    private void initCpuArch() {
        // From Lollipop on, the ABI comes from the native library when libsteamer.so exists and
        // JniUtils reports no exceptions. Otherwise it comes from the native library directory's
        // name: a name starting with "arm64" gives "arm64", and anything else falls back to
        // Build.CPU_ABI.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            String path = appContext.getApplicationInfo().nativeLibraryDir;
            File lib = new File(path, "libsteamer.so");
            if (lib.exists() && JniUtils.exceptionCount == 0) {
                cpuArch = JniUtils.getApkRunningArc();
            } else {
                Log.e("steamer", "系统版本为：" + VERSION.SDK_INT + ",没有找到libsteamer.so");
                cpuArch = new File(path).getName();

                if (cpuArch.startsWith("arm64")) {
                    cpuArch = "arm64";
                } else {
                    cpuArch = Build.CPU_ABI;
                }
            }
        } else {
            cpuArch = Build.CPU_ABI;
        }
        // Keeps only the part before the first hyphen, e.g. "armeabi-v7a" becomes "armeabi" and
        // "arm64-v8a" becomes "arm64".
        cpuArch = cpuArch.split("-")[0];
    }

    public String getCpuArch() {
        return cpuArch;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * Returns null instead of throwing when a manifest class is missing from the host class
     * loader; every caller skips such entries.
     */
    private Class loadComponentClass(ComponentInfo componentInfo) {
        String className = componentInfo.name;
        // Manifest names starting with "." are relative to the host package: ".X" in package p
        // becomes "p.X".
        if (className.startsWith(".")) {
            // relative to package name
            className = appContext.getPackageName() + className;
        }
        Class localClass = null;
        try {
            localClass = appContext.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            Log.w("STeamer", "ComponentInfo class not found in host: " + componentInfo);
        }
        return localClass;
    }

    /**
     * Falls back to the application's process name. Examples: "pkg:remote" gives "remote", while
     * "pkg" and "a:b:c" give null.
     */
    private String getProcessSuffix(ComponentInfo componentInfo) {
        String processName = componentInfo.processName;
        if (TextUtils.isEmpty(processName)) {
            processName = componentInfo.applicationInfo.processName;
            if (TextUtils.isEmpty(processName)) {
                return null;
            }
        }

        String[] splits = processName.split(":");
        // only accept <package>:<process suffix>
        if (splits.length != 2) {
            return null;
        }

        return splits[1];
    }

    public void initProxyClassInfo() {
        // The scan is skipped once any normal proxy activity has been recorded; a host that
        // declares none rescans on every call.
        if (proxyActivities.isEmpty()) {
            try {
                PackageInfo packageInfo;
                String hostTaskAffinity;
                synchronized (appContext) {
                    packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
                    hostTaskAffinity = packageInfo.applicationInfo == null ? null : packageInfo.applicationInfo.taskAffinity;
                }

                // Proxy activities are split by theme: the three system translucent themes go to
                // the transparent map and every other theme goes to the normal map. A later entry
                // with the same affinity replaces an earlier one.
                if (packageInfo.activities != null) for (ActivityInfo activityInfo : packageInfo.activities) {
                    Class clazz = loadComponentClass(activityInfo);
                    if (clazz == null) {
                        continue;
                    }

                    if (BaseProxyActivity.class.isAssignableFrom(clazz)) {
                        String taskAffinity = activityInfo.taskAffinity;
                        if (TextUtils.isEmpty(taskAffinity)) {
                            taskAffinity = hostTaskAffinity;
                        }

                        switch (activityInfo.theme) {
                        case android.R.style.Theme_Translucent:
                        case android.R.style.Theme_Translucent_NoTitleBar:
                        case android.R.style.Theme_Translucent_NoTitleBar_Fullscreen:
                            proxyTransparentActivities.put(taskAffinity, clazz);
                            break;
                        default:
                            proxyActivities.put(taskAffinity, clazz);
                        }
                    }
                }

                if (packageInfo.services != null) for (ServiceInfo serviceInfo : packageInfo.services) {
                    Class clazz = loadComponentClass(serviceInfo);
                    if (clazz == null) {
                        continue;
                    }

                    if (ProxyService.class.isAssignableFrom(clazz)) {
                        String suffix = getProcessSuffix(serviceInfo);
                        // A null suffix is stored as a null key, which HashMap accepts, so
                        // main-process proxies are found by a null lookup.
                        proxyServices.put(suffix, clazz);
                    }
                }

                if (packageInfo.receivers != null) for (ActivityInfo receiverInfo : packageInfo.receivers) {
                    Class clazz = loadComponentClass(receiverInfo);
                    if (clazz == null) {
                        continue;
                    }

                    if (ProxyBroadcastReceiver.class.isAssignableFrom(clazz)) {
                        String suffix = getProcessSuffix(receiverInfo);
                        proxyReceivers.put(suffix, clazz);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the activity has no affinity, the application's affinity is written back into the
     * passed ActivityInfo, so later calls find it already set.
     */
    public String getTaskAffinity(ActivityInfo activityInfo) {
        if (TextUtils.isEmpty(activityInfo.taskAffinity)) {
            if (activityInfo.applicationInfo == null) {
                return null;
            }
            activityInfo.taskAffinity = activityInfo.applicationInfo.taskAffinity;
            return activityInfo.taskAffinity;
        }
        return activityInfo.taskAffinity;
    }

    /**
     * Falls back to ProxyActivity when the manifest declares no proxy for that affinity.
     */
    public Class getProxyActivityOfTaskAffinity(ActivityInfo activityInfo) {
        Class localClass = (Class) proxyActivities.get(getTaskAffinity(activityInfo));
        return localClass == null ? ProxyActivity.class : localClass;
    }

    public Class getProxyTransparentActivityOfTaskAffinity(ActivityInfo activityInfo) {
        Class localClass = (Class) proxyTransparentActivities.get(getTaskAffinity(activityInfo));
        return localClass == null ? ProxyTransparentActivity.class : localClass;
    }

    /**
     * Example: a service running in process "pkg:remote" looks up the suffix "remote", and
     * ProxyService is used if nothing was registered for it.
     */
    public Class getProxyService(ServiceInfo serviceInfo) {
        String suffix = getProcessSuffix(serviceInfo);
        Class localClass = (Class) proxyServices.get(suffix);
        return localClass == null ? ProxyService.class : localClass;
    }

    public Class getProxyBroadcastReceiver(ActivityInfo receiverInfo) {
        String suffix = getProcessSuffix(receiverInfo);
        Class localClass = (Class) proxyReceivers.get(suffix);
        return localClass == null ? ProxyBroadcastReceiver.class : localClass;
    }

    /**
     * True as soon as loadPlugin has created a loader for the name, whether or not the plugin has
     * been initialised.
     */
    public boolean isPluginLoaded(String pluginName) {
        return pluginLoaders.containsKey(pluginName);
    }

    /**
     * Synchronized so that concurrent callers for the same name all receive one loader.
     */
    public synchronized SHPluginLoader loadPlugin(String pluginName) {
        SHPluginLoader sHPlugin = (SHPluginLoader) pluginLoaders.get(pluginName);
        if (sHPlugin == null) {
            sHPlugin = new SHPluginLoader(appContext, pluginName);
            pluginLoaders.put(pluginName, sHPlugin);
            if (!coreServiceStarted) {
                PluginUpgradeManager.getInstance(appContext).scheduleCheckPlugin(pluginName);
            }
        }
        return sHPlugin;
    }

    public static interface InitFromServerListener extends SHPluginLoader.PluginInitListener, SHPluginLoader.PluginStateListener {

    }

    /**
     * The callback fires only on successful init; failures and state changes are not reported to
     * it.
     */
    public void initPluginInBackground(String pluginName, final InitPluginFeatureResult callback) {
        SHPluginMananger.InitFromServerListener initListener = new SHPluginMananger.InitFromServerListener() {

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onPluginInited(SHPluginLoader sHPlugin, boolean success) {
                if (success) {
                    callback.onPluginLoaded(sHPlugin);
                }
            }
        };
        initOrUpgradePluginFromServer(pluginName, initListener);
    }

    public void initOrUpgradePluginFromServer(String pluginName, final InitFromServerListener initListener) {
        initOrUpgradePluginFromServer(pluginName, initListener, false, false);
    }

    /**
     * Built-in or installed plugins are initialised at once. Any other plugin gets a listener that
     * waits for a state from PluginUpgradeManager's check, which receives force and async
     * unchanged.
     */
    public void initOrUpgradePluginFromServer(String pluginName, final InitFromServerListener initListener, boolean force, boolean async) {
        final SHPluginLoader loader = loadPlugin(pluginName);
        if (loader.isBuildIn() || loader.isInstalled()) {
            // init plugin asynchronously
            loader.initInBackground(initListener);
        } else {
            // wait for the plugin state to change
            loader.addPluginInitFromServerCallback(new SHPluginLoader.PluginStateListener() {
                @Override
                public void onStateChanged(int state) {
                    // States 3, 5, 7 and 8 detach the listener without init, and state 6 starts
                    // init before detaching. Every state, including the one that detaches, is
                    // still forwarded to initListener.
                    switch (state) {
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                        loader.removePluginInitFromServerCallback(this);
                        break;
                    case 6:
                        loader.initInBackground(initListener);
                        loader.removePluginInitFromServerCallback(this);
                        break;
                    }
                    initListener.onStateChanged(state);
                }
            });

            // check upgrade and init
            PluginUpgradeManager.getInstance(appContext).checkUpgradeWithOptions(pluginName, force, async);
        }
    }

    /**
     * No names gives the host loader, and one name gives that plugin's loader, loading the plugin
     * if needed. Several names give a combined loader cached by name set, so ("a","b") and
     * ("b","a") share one.
     */
    public ClassLoader getClassLoaderOfPlugins(String... pluginNames) {
        ClassLoader classLoader;
        if (pluginNames == null || pluginNames.length == 0) {
            classLoader = appContext.getClassLoader();
        } else if (pluginNames.length == 1) {
            classLoader = loadPlugin(pluginNames[0]).getClassLoader();
        } else {
            Set pluginNameSet = new HashSet(Arrays.asList(pluginNames));
            classLoader = (ClassLoader) pluginClassLoaders.get(pluginNameSet);
            if (classLoader == null) {
                synchronized (pluginClassLoaders) {
                    // Rechecked under the lock, so two threads racing past the unlocked read still
                    // create only one loader.
                    classLoader = (ClassLoader) pluginClassLoaders.get(pluginNameSet);
                    if (classLoader == null) {
                        classLoader = new MultiPluginClassLoader(this, appContext.getClassLoader(), pluginNames);
                        pluginClassLoaders.put(pluginNameSet, classLoader);
                    }
                }
            }
        }
        return classLoader;
    }

    public List getAllBuildInPlugins() {
        if (buildInPlugins == null) {
            try {
                // Names of the entries under the SHPlugins asset folder. On failure the method
                // returns null and retries on the next call.
                buildInPlugins = Arrays.asList(appContext.getAssets().list("SHPlugins"));
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return buildInPlugins;
    }

    public File getSTeamerDir() {
        return appContext.getDir("steamer", Context.MODE_PRIVATE);
    }

    public File getExternalSTeamerDir() {
        File dir = null;
        if (VERSION.SDK_INT >= VERSION_CODES.FROYO) {
            try {
                dir = appContext.getExternalFilesDir("steamer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dir == null) {
            // Builds the app's usual external files path by hand when getExternalFilesDir is
            // unavailable or returns null, and creates it.
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + appContext.getPackageName() + File.separator + "files" + File.separator + "steamer");
            FileUtils.mkdirs(dir);
        }
        return dir;
    }

    /**
     * The union of entry names in the internal and external steamer directories, with duplicates
     * removed; computed on the first call only.
     */
    public List getAllInstalledPlugins() {
        if (installedPlugins == null) {
            Set newInstalledPluginSet = new HashSet();
            String[] list1 = getSTeamerDir().list();
            if (list1 != null) {
                newInstalledPluginSet.addAll(Arrays.asList(list1));
            }
            String[] list2 = getExternalSTeamerDir().list();
            if (list2 != null) {
                newInstalledPluginSet.addAll(Arrays.asList(list2));
            }
            installedPlugins = new ArrayList(newInstalledPluginSet);
        }
        return installedPlugins;
    }

    public Collection getAllPlugins() {
        if (allPlugins == null) {
            // Merges built-in and installed names once; later calls return this same set.
            allPlugins = new HashSet(4);
            allPlugins.addAll(getAllBuildInPlugins());
            allPlugins.addAll(getAllInstalledPlugins());
        }
        return allPlugins;
    }

    public Collection getLoadedPlugins() {
        // Returns the live key set, so it reflects plugins loaded after the call.
        return pluginLoaders.keySet();
    }

    /**
     * After staging the stream on the loader, the name is also added to both cached lists so they
     * include the new plugin without a rescan.
     */
    public void installPlugin(String pluginName, InputStream is) {
        SHPluginLoader plugin = loadPlugin(pluginName);
        plugin.stageUpgradeStream(is);
        getAllInstalledPlugins().add(pluginName);
        getAllPlugins().add(pluginName);
    }
}
