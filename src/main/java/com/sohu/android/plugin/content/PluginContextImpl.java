/*
 * A Context handed to plugin code that wraps a host context but serves the plugin's class loader,
 * assets, resources, files and package identity. Bit 1 of the loader's featureFlags switches
 * getPackageName to the plugin name; bit 2 switches the application info and application context
 * to the plugin's own. Activity and service intents go through the loader's proxy intents, and
 * bound or proxied services go through PluginServiceRouter. Resources, theme, inflater and
 * application info are built lazily and cached.
 */
package com.sohu.android.plugin.content;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;

import com.sohu.android.plugin.app.PluginApplication;
import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.app.ProxyBroadcastReceiver;
import com.sohu.android.plugin.internal.PluginServiceRouter;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @see PluginContext
 * 
 */
public class PluginContextImpl extends ContextWrapper implements PluginContext {

	/**
	 * The plugin this context serves: source of the class loader, assets, plugin info, proxy
	 * intents and feature flags.
	 */
	private SHPluginLoader pluginLoader;
	// 缓存，使用弱引用
	private WeakReference inflaterCache;
	/**
	 * Held weakly so the GC may drop it; the next getApplicationInfo call rebuilds it.
	 */
	private WeakReference applicationInfoCache;
	/**
	 * Theme and resources are built once on first use with no locking, then reused for the life of
	 * this object.
	 */
	private Resources.Theme theme;
	private int themeResId;
	private Resources resources;

	public PluginContextImpl(SHPluginLoader pluginLoader, Context base) {
		super(base);
		this.pluginLoader = pluginLoader;
	}

	@Override
	public ClassLoader getClassLoader() {
		return pluginLoader.getClassLoader();
	}

	@Override
	public Resources getResources() {
		if (resources == null) {
			Resources res = SHPluginMananger.mananger.getResources();
			// Uses the plugin's AssetManager with the host's display metrics and configuration, so
			// plugin resource IDs resolve in the plugin while density and locale follow the host;
			// later host configuration changes are not reflected once cached.
			resources = new Resources(getAssets(), res.getDisplayMetrics(),
					res.getConfiguration());
		}
		return resources;
	}

	@Override
	public AssetManager getAssets() {
		return pluginLoader.getAsset();
	}

	@Override
	public Resources.Theme getTheme() {
		if (theme == null) {
			// Always the framework translucent no-title theme, whatever the plugin declares;
			// applyStyle with force true overrides any attributes already set.
			themeResId = android.R.style.Theme_Translucent_NoTitleBar;
			theme = getResources().newTheme();
			theme.applyStyle(themeResId, true);
		}
		return theme;
	}

	@TargetApi(17)
	@Override
	public Context createConfigurationContext(Configuration overrideConfiguration) {
		Context context = super.createConfigurationContext(overrideConfiguration);
		// Derived contexts are wrapped again so they keep the plugin's loader, assets and routing.
		return new PluginContextImpl(pluginLoader, context);
	}

	@TargetApi(17)
	@Override
	public Context createDisplayContext(Display display) {
		Context context = super.createDisplayContext(display);
		return new PluginContextImpl(pluginLoader, context);
	}

	@Override
	public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
		// 插件包名返回该插件的基础上下文
		if (SHPluginMananger.mananger.getAllPlugins().contains(packageName)) {
			// Only names in the manager's plugin list take this path, and flags are ignored for
			// them; any other name goes to the host.
			return new PluginBaseContextWrapper(SHPluginMananger.mananger.loadPlugin(packageName).getPluginBaseContext());
		}
		return super.createPackageContext(packageName, flags);
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		if (applicationInfoCache != null && applicationInfoCache.get() != null) {
			return (ApplicationInfo) applicationInfoCache.get();
		}

		// Bit 2 of featureFlags: with featureFlags 3 both bits are set, so this branch and the
		// plugin package name in getPackageName both apply; with 1 only the package name changes.
		if ((pluginLoader.featureFlags & 2) != 0) {
			ApplicationInfo info = pluginLoader.getPluginPackageInfo().applicationInfo;
			final PluginInfo pluginInfo = pluginLoader.getPluginInfo();
			if (info == null) {
				// 插件的Manifest里没有<application>时ApplicationInfo为空，默认使用PluginApplication
				info = new ApplicationInfo();
				info.className = PluginApplication.class.getName();
				info.packageName = pluginInfo.pluginName;
				info.taskAffinity = info.packageName;
			}
			// Source, data and native paths are pointed at the plugin's file and directories each
			// time the info is built.
			info.publicSourceDir = pluginInfo.pluginFile;
			info.dataDir = pluginInfo.dataDir;
			info.sourceDir = pluginInfo.pluginFile;
			info.processName = ProcessUtils.getProcessName();
			// nativeLibraryDir exists only from Gingerbread on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				info.nativeLibraryDir = pluginInfo.libraryDir;
			}
			applicationInfoCache = new WeakReference<ApplicationInfo>(info);
			return info;
		} else {
			return super.getApplicationInfo();
		}
	}

	@Override
	public String getPackageResourcePath() {
		return pluginLoader.getPluginInfo().pluginFile;
	}

	@Override
	public SHPluginLoader getPluginLoader() {
		return pluginLoader;
	}

	@Override
	public Context getApplicationContext() {
		// Same bit 2 test as getApplicationInfo, so the two methods agree on which application the
		// plugin sees.
		return (pluginLoader.featureFlags & 2) != 0 ? pluginLoader.getApplication() : super.getApplicationContext();
	}

	@Override
	public PackageManager getPackageManager() {
		return pluginLoader.getPluginPackageManager();
	}

	@Override
	public String getPackageName() {
		// Bit 1 decides it; getHostPackageName below keeps the host name reachable through super.
		return (pluginLoader.featureFlags & 1) != 0 ? pluginLoader.getPluginInfo().pluginName : super.getPackageName();
	}

	@Override
	public String getHostPackageName() {
		return super.getPackageName();
	}

	@Override
	public void startActivity(Intent intent) {
		// A non-null proxy intent replaces the request; null means the intent is started unchanged
		// through the host.
		Intent newIntent = pluginLoader.getProxyActivityIntent(intent);
		if (newIntent != null) {
			super.startActivity(newIntent);
		} else {
			super.startActivity(intent);
		}
	}

	@TargetApi(16)
	@Override
	public void startActivity(Intent intent, Bundle options) {
		Intent newIntent = pluginLoader.getProxyActivityIntent(intent);
		if (newIntent != null) {
			super.startActivity(newIntent, options);
		} else {
			super.startActivity(intent, options);
		}
	}

	@Override
	public ComponentName startService(Intent service) {
		Intent newIntent = pluginLoader.getProxyServiceIntent(service);
		if (newIntent != null) {
			super.startService(newIntent);
			// Returns the caller's original component rather than the proxy's, so plugin code sees
			// its own service name.
			return service.getComponent();
		} else {
			return super.startService(service);
		}
	}

	@Override
	public boolean stopService(Intent name) {
		Intent newIntent = pluginLoader.getProxyServiceIntent(name);
		if (newIntent != null) {// 代理的Service
			// Proxied services are stopped through the router by their original component, not by
			// a system stopService call.
			return PluginServiceRouter.getInstance(getBaseContext()).tryDestroyService(name.getComponent());
		} else { // 宿主的Service
			return super.stopService(name);
		}
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
		Intent newIntent = pluginLoader.getProxyServiceIntent(intent);
		if (newIntent != null) {
			return PluginServiceRouter.getInstance(pluginLoader.getHostApplicationContext()).bindService(newIntent, conn, flags);
		} else {
			return super.bindService(intent, conn, flags);
		}
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		// Every unbind goes to the router, whichever path the connection was bound through.
		PluginServiceRouter.getInstance(pluginLoader.getHostApplicationContext()).unbindService(conn);
	}

	/**
	 * 获取插件的子目录
	 */
	private File getPluginSubDir(String type) {
		// dataDir joined with the type, created if missing: with dataDir /data/p and type cache
		// this gives /data/p/cache.
		String dir = pluginLoader.getPluginInfo().dataDir + File.separator + type;
		File f = new File(dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		return f;
	}

	private File applyFileMode(File file, int mode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// The second argument is owner-only, true unless the world flag is set:
			// MODE_WORLD_READABLE gives setReadable(true, false), so all users can read.
			file.setReadable(true, (mode & Context.MODE_WORLD_READABLE) == 0);
			file.setWritable(true, (mode & Context.MODE_WORLD_WRITEABLE) == 0);
		}
		return file;
	}

	@Override
	public File getFilesDir() {
		return getPluginSubDir("files");
	}

	@Override
	public File getDir(String name, int mode) {
		// The app_ prefix maps getDir("web", mode) to dataDir/app_web.
		File dir = getPluginSubDir("app_" + name);
		return applyFileMode(dir, mode);
	}

	@Override
	public File getCacheDir() {
		return getPluginSubDir("cache");
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = getPluginSubDir("databases");
		// Only the databases directory is created here; the file itself is left to SQLite.
		return new File(dir, name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		File dbFile = applyFileMode(getDatabasePath(name), mode);
		return SQLiteDatabase.openOrCreateDatabase(dbFile, factory);
	}

	@TargetApi(11)
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		File dbFile = applyFileMode(getDatabasePath(name), mode);
		return SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), factory, errorHandler);
	}

	@Override
	public File getCodeCacheDir() {
		// The plugin's data directory itself, with no subdirectory and no mkdirs call.
		return new File(pluginLoader.getPluginInfo().dataDir);
	}

	@Override
	public String getPackageCodePath() {
		return pluginLoader.getPluginInfo().pluginFile;
	}

	private LayoutInflater getLayoutInflater() {
		LayoutInflater inflater = null;
		if (inflaterCache != null) {
			inflater = (LayoutInflater) inflaterCache.get();
			if (inflater != null) {
				return inflater;
			}
		}
		// Clones the host inflater into the plugin's Application context, so inflated views get
		// that context; the clone is cached weakly and rebuilt after collection.
		inflater = ((LayoutInflater) super.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(pluginLoader.getApplication());
		inflaterCache = new WeakReference<LayoutInflater>(inflater);
		return inflater;
	}

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			return getLayoutInflater();
		} else {
			return super.getSystemService(name);
		}
	}

	private ProxyBroadcastReceiver wrapReceiver(PluginBroadcastReceiver receiver) {
		// Reuses the proxy the receiver already reports, so registration and later unregistration
		// work on the same proxy object.
		ProxyBroadcastReceiver wrapped = receiver.getProxyReceiver();
		if (wrapped == null) {
			wrapped = new ProxyBroadcastReceiver(receiver);
		}
		return wrapped;
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(wrapReceiver(receiver), filter);
	}

	@Override
	public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return super.registerReceiver(wrapReceiver(receiver), filter, broadcastPermission, scheduler);
	}

	@Override
	public void unregisterReceiver(PluginBroadcastReceiver receiver) {
		// Unregisters whatever proxy the receiver reports at this moment.
		super.unregisterReceiver(receiver.getProxyReceiver());
	}

	@Override
	public void sendBroadcast(Intent intent) {
		// Broadcasts are sent through the host unchanged, with no proxy rewriting.
		super.sendBroadcast(intent);

	}
}
