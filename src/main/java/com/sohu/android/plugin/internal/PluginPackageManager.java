/*
 * Wraps the host PackageManager so that code running inside a plugin sees the plugin's own
 * package, components and resources. Construction parses the manifests of the loader's plugin and
 * its dependencies into two static maps that every instance shares: intent filters per package,
 * split into four maps by component kind, and provider names mapped to ComponentName. Intent
 * queries and component lookups try the plugin side first, then fall back to or merge with the
 * host's answers. Resource, text, label and logo lookups whose package matches this loader's
 * plugin name are served from the plugin base context. Most remaining calls pass straight to the
 * host manager.
 */
package com.sohu.android.plugin.internal;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;

import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.helper.ManifestParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginPackageManager extends PackageManager {
	/**
	 * Host context given to the constructor; its package name is treated like the plugin's own
	 * name when resolving intents and when choosing which filters to search.
	 */
	private Context context;
	/**
	 * The single plugin this instance serves; its pluginName decides which resource, text and
	 * resolve requests are answered from the plugin instead of the host.
	 */
	private SHPluginLoader pluginLoader;
	private SHPluginMananger pluginManager;
	/**
	 * The host's real manager, taken from the context; every fallback and plain delegation goes
	 * here.
	 */
	private PackageManager packageManager;
	/**
	 * Static, so a plugin parsed once is visible to every instance. Keyed by the package name its
	 * manifest declares; the value is a Map[] indexed by the *_INDEX constants, and each map holds
	 * IntentFilter keys with component class name values. Only registerPluginFilters adds entries
	 * and nothing here removes them.
	 */
	private static Map pluginFilters = new HashMap();
	/**
	 * The four indices serve both as positions in each plugin's filter array and as the component
	 * kind passed to the loader's getPluginComponentInfo and to resolvePluginComponent.
	 */
	public static final int ACTIVITY_INDEX = 0;
	public static final int SERVICE_INDEX = 1;
	public static final int RECEIVER_INDEX = 2;
	public static final int PROVIDER_INDEX = 3;

	/**
	 * Static map from provider name to its ComponentName, filled with putAll on each manifest
	 * parse, so a later plugin declaring the same name replaces the earlier entry.
	 */
	private static Map providerComponents = new HashMap();

	/**
	 * Registers the loader's own plugin first and then each dependency, so intent queries over
	 * every registered package also see components declared by the dependencies. A null depends
	 * list just skips that loop.
	 */
	PluginPackageManager(Context context, SHPluginLoader loader) {
		this.context = context;
		this.pluginManager = SHPluginMananger.sharedInstance(context);
		this.packageManager = context.getPackageManager();
		this.pluginLoader = loader;

		PluginInfo pluginInfo = loader.getPluginInfo();
		registerPluginFilters(context, pluginInfo);
		if (pluginInfo.depends != null) {
			for (PluginInfo info : pluginInfo.depends) {
				registerPluginFilters(context, info);
			}
		}

	}

	/**
	 * Returns null when the package was never registered; type must be one of the four index
	 * constants, since it is used directly as an array index.
	 */
	public Map getIntentFilters(String packageName, int type) {
		Map[] map = (Map[]) pluginFilters.get(packageName);
		if (map == null)
			return null;

		return map[type];
	}

	public Map getReceiverIntentFilters(String packageName) {
		return getIntentFilters(packageName, RECEIVER_INDEX);
	}

	/**
	 * Instance shortcut that registers with this manager's own context; used for lazy registration
	 * during intent queries.
	 */
	private void registerPlugin(PluginInfo pluginInfo) {
		registerPluginFilters(context, pluginInfo);

	}

	/**
	 * Loads the plugin through the shared manager and runs its built-in install step before
	 * checking the cache, so those two calls happen on every registration, not just the first.
	 */
	private static void registerPluginFilters(Context context,
			PluginInfo pluginInfo) {
		SHPluginMananger pluginManager = SHPluginMananger
				.sharedInstance(context);
		SHPluginLoader pluginLoader = pluginManager.loadPlugin(pluginInfo.pluginName);

		/* 加载内建插件预装 */
		pluginLoader.installBuildInPlugin(false);

		// The manifest is parsed only while no entry is keyed by the plugin name; the new entry is
		// stored under the package name the parsed manifest declares.
		if (!pluginFilters.containsKey(pluginInfo.pluginName)) {
			ManifestParser parser = new ManifestParser(pluginLoader.getAsset());
			parser.parse();
			pluginFilters.put(parser.getPackageName(),
					parser.getComponentFilters());
			// Provider names from this manifest are merged into the shared map; an existing entry
			// with the same name is overwritten.
			providerComponents.putAll(parser.getProviders());
		}
	}

	/**
	 * These three wrappers only choose the component kind; they return ComponentName lists, not
	 * ResolveInfo, built by queryPluginIntentBundle.
	 */
	public List queryPluginIntentActivities(Intent intent) {
		return queryPluginIntentBundle(intent, ACTIVITY_INDEX);
	}

	public List queryPluginIntentServices(Intent intent) {
		return queryPluginIntentBundle(intent, SERVICE_INDEX);
	}

	public List queryPluginIntentReceivers(Intent intent) {
		return queryPluginIntentBundle(intent, RECEIVER_INDEX);
	}

	/* 加载插件组件Info类 */
	public static ComponentName queryPluginProviderInfo(Context context,
			String name, String pluginName) {
		// A cached provider is returned without loading any plugin.
		if (providerComponents.containsKey(name)) {
			return (ComponentName) providerComponents.get(name);
		} else {
			// With no plugin named, every plugin the manager lists is registered in turn and the
			// scan stops at the first one whose manifest declares the provider. Registrations stay
			// cached, so the next lookup for any of those providers hits the early return above.
			if (pluginName == null) {
				SHPluginMananger pluginManager = SHPluginMananger
						.sharedInstance(context);
				Collection<String> pluginsArray = (Collection<String>) pluginManager.getAllPlugins();
				for (String pluginStr : pluginsArray) {
					// This one package name is never loaded or parsed during the scan.
					if (pluginStr.equals("com.sohu.newsclient.lite")) {
						continue;
					}
					PluginInfo pluginInfo = SHPluginMananger.mananger
							.loadPlugin(pluginStr).getPluginInfo();
					registerPluginFilters(context, pluginInfo);
					if (providerComponents.containsKey(name)) {
						return (ComponentName) providerComponents.get(name);
					}
				}
			} else {
				// With a plugin named, only that plugin is registered and searched.
				PluginInfo pluginInfo = SHPluginMananger.mananger
						.loadPlugin(pluginName).getPluginInfo();
				registerPluginFilters(context, pluginInfo);
				if (providerComponents.containsKey(name)) {
					return (ComponentName) providerComponents.get(name);
				}
			}

			// Null means neither the cache nor the plugins registered here declare a provider with
			// that name.
			return null;
		}
	}

	/**
	 * Intents with no package, or addressed to the host package, are matched against every
	 * registered plugin and the results are concatenated. An intent for a specific package is
	 * matched only against that package. For example, an intent whose package is a known but not
	 * yet registered plugin first gets that plugin registered, then its filters of the requested
	 * kind are tested.
	 */
	public List queryPluginIntentBundle(Intent intent, int type) {

		List rList;
		if (intent.getPackage() == null
				|| intent.getPackage().equals(this.context.getPackageName())) {
			rList = new LinkedList();
			for (Map.Entry entry : (Set<Map.Entry>) pluginFilters.entrySet()) {
				rList.addAll(matchFilters(intent, type, (String) entry.getKey(),
						(Map[]) entry.getValue()));
			}

		} else {
			// Lazy registration happens only for packages the plugin manager lists and that have
			// no filter entry yet, so a plugin is parsed at most once along this path.
			if (this.pluginManager.getAllPlugins()
					.contains(intent.getPackage())
					&& !pluginFilters.containsKey(intent.getPackage())) {
				PluginInfo pluginInfo = this.pluginManager.loadPlugin(
						intent.getPackage()).getPluginInfo();
				registerPlugin(pluginInfo);
			}
			// For a package that is not a registered plugin the map lookup yields null, and
			// matchFilters then returns an empty list rather than null.
			rList = matchFilters(intent, type, intent.getPackage(),
					(Map[]) pluginFilters.get(intent.getPackage()));
		}

		return rList;
	}

	/**
	 * Tests the intent against every filter of the given kind and returns a ComponentName made of
	 * packageName and the filter's class name for each match; null filters give an empty list.
	 */
	protected List matchFilters(Intent intent, int type, String packageName,
			Map[] filters) {
		List rList = new LinkedList();

		if (filters != null) {
			for (Iterator iterator = filters[type].entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();

				IntentFilter filter = (IntentFilter) entry.getKey();

				// IntentFilter.match returns a positive match code when action, type, scheme, data
				// and categories all fit and a negative no-match constant otherwise, so any
				// positive value counts as a match. The last argument is only the log tag.
				int match = filter.match(intent.getAction(),
						intent.getType(), intent.getScheme(), intent.getData(),
						intent.getCategories(), "SOHUPLUGIN");
				// Several filters mapped to the same class each add their own entry, so one
				// component can appear more than once in the result.
				if (match > 0) {
					rList.add(new ComponentName(packageName, (String) entry
							.getValue()));
				}
			}
		}

		return rList;
	}

	@Override
	public PackageInfo getPackageInfo(String packageName, int flags) {
		try {
			if (this.pluginManager.getAllPlugins().contains(packageName)) {
				return this.pluginManager.loadPlugin(packageName)
						.getPluginPackageInfo();
			}
			return this.packageManager.getPackageInfo(packageName, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public String[] currentToCanonicalPackageNames(String[] names) {
		return this.packageManager.currentToCanonicalPackageNames(names);
	}

	@Override
	public String[] canonicalToCurrentPackageNames(String[] names) {
		return this.packageManager.canonicalToCurrentPackageNames(names);
	}

	@Override
	public Intent getLaunchIntentForPackage(String packageName) {
		return this.packageManager.getLaunchIntentForPackage(packageName);
	}

	@Override
	public Intent getLeanbackLaunchIntentForPackage(String packageName) {
		return this.packageManager.getLeanbackLaunchIntentForPackage(packageName);
	}

	@Override
	public int[] getPackageGids(String packageName) {
		// The host call declares the checked NameNotFoundException, which this override does not;
		// rethrow lets it escape unwrapped, so callers can still catch it by type.
		try {
			return this.packageManager.getPackageGids(packageName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public PermissionInfo getPermissionInfo(String permName, int flags) {
		try {
			return this.packageManager.getPermissionInfo(permName, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public List queryPermissionsByGroup(String group, int flags) {
		try {
			return this.packageManager.queryPermissionsByGroup(group, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
		try {
			return this.packageManager.getPermissionGroupInfo(name, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public List getAllPermissionGroups(int flags) {
		return this.packageManager.getAllPermissionGroups(flags);
	}

	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags) {
		try {
			SHPluginMananger pluginManager = this.pluginManager;
			if (pluginManager.getAllPlugins().contains(packageName)) {
				return pluginManager.loadPlugin(packageName)
						.getPluginPackageInfo().applicationInfo;
			}
			PackageManager hostManager = this.packageManager;
			return hostManager.getApplicationInfo(packageName, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public ActivityInfo getActivityInfo(ComponentName className, int flags) {
		try {
			ActivityInfo activityInfo;
			if (this.pluginManager.getAllPlugins().contains(
					className.getPackageName())) {
				SHPluginLoader pluginLoader = this.pluginManager
						.loadPlugin(className.getPackageName());
				String mClass = className.getClassName();
				activityInfo = (ActivityInfo) pluginLoader
						.getPluginComponentInfo(mClass, ACTIVITY_INDEX);
				if (activityInfo != null)
					return activityInfo;
				// Rewriting the package lets the host resolve a component declared in the host
				// manifest but addressed with the plugin's package name.
				className = new ComponentName(
						this.pluginManager.getAppContext().getPackageName(),
						className.getClassName());
			}

			activityInfo = this.packageManager.getActivityInfo(className,
					flags);

			return activityInfo;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public ServiceInfo getServiceInfo(ComponentName className, int flags) {
		try {
			ServiceInfo serviceInfo;
			if (this.pluginManager.getAllPlugins().contains(
					className.getPackageName())) {
				SHPluginLoader pluginLoader = this.pluginManager
						.loadPlugin(className.getPackageName());
				String mClass = className.getClassName();
				serviceInfo = (ServiceInfo) pluginLoader
						.getPluginComponentInfo(mClass, SERVICE_INDEX);
				if (serviceInfo != null)
					return serviceInfo;
				className = new ComponentName(
						this.pluginManager.getAppContext().getPackageName(),
						className.getClassName());
			}

			serviceInfo = this.packageManager.getServiceInfo(className,
					flags);

			return serviceInfo;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public ActivityInfo getReceiverInfo(ComponentName className, int flags) {
		try {
			ActivityInfo activityInfo;
			if (this.pluginManager.getAllPlugins().contains(
					className.getPackageName())) {
				SHPluginLoader pluginLoader = this.pluginManager
						.loadPlugin(className.getPackageName());
				String mClass = className.getClassName();
				activityInfo = (ActivityInfo) pluginLoader
						.getPluginComponentInfo(mClass, RECEIVER_INDEX);
				if (activityInfo != null)
					return activityInfo;
				className = new ComponentName(
						this.pluginManager.getAppContext().getPackageName(),
						className.getClassName());
			}

			activityInfo = this.packageManager.getReceiverInfo(className,
					flags);

			return activityInfo;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public ProviderInfo getProviderInfo(ComponentName className, int flags) {
		try {
			ProviderInfo providerInfo;
			if (this.pluginManager.getAllPlugins().contains(
					className.getPackageName())) {
				SHPluginLoader pluginLoader = this.pluginManager
						.loadPlugin(className.getPackageName());
				String mClass = className.getClassName();
				providerInfo = (ProviderInfo) pluginLoader
						.getPluginComponentInfo(mClass, PROVIDER_INDEX);
				if (providerInfo != null)
					return providerInfo;
				className = new ComponentName(
						this.pluginManager.getAppContext().getPackageName(),
						className.getClassName());
			}

			providerInfo = this.packageManager.getProviderInfo(className,
					flags);

			return providerInfo;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public List getInstalledPackages(int flags) {
		return this.packageManager.getInstalledPackages(flags);
	}

	@Override
	public List getPackagesHoldingPermissions(String[] perms, int flags) {
		return this.packageManager
				.getPackagesHoldingPermissions(perms, flags);
	}

	@Override
	public int checkPermission(String permName, String packageName) {
		return this.packageManager.checkPermission(permName, packageName);
	}

	@Override
	public boolean addPermission(PermissionInfo info) {
		return this.packageManager.addPermission(info);
	}

	@Override
	public boolean addPermissionAsync(PermissionInfo info) {
		return this.packageManager.addPermissionAsync(info);
	}

	@Override
	public void removePermission(String name) {
		this.packageManager.removePermission(name);
	}

	@Override
	public int checkSignatures(String pkg1, String pkg2) {
		return this.packageManager.checkSignatures(pkg1, pkg2);
	}

	@Override
	public int checkSignatures(int uid1, int uid2) {
		return this.packageManager.checkSignatures(uid1, uid2);
	}

	@Override
	public String[] getPackagesForUid(int i) {
		return this.packageManager.getPackagesForUid(i);
	}

	@Override
	public String getNameForUid(int j) {
		return this.packageManager.getNameForUid(j);
	}

	@Override
	public List getInstalledApplications(int i) {
		return this.packageManager.getInstalledApplications(i);
	}

	@Override
	public String[] getSystemSharedLibraryNames() {
		return this.packageManager.getSystemSharedLibraryNames();
	}

	@Override
	public FeatureInfo[] getSystemAvailableFeatures() {
		return this.packageManager.getSystemAvailableFeatures();
	}

	@Override
	public boolean hasSystemFeature(String featureName) {
		return this.packageManager.hasSystemFeature(featureName);
	}

	/**
	 * Builds a ResolveInfo for the intent from this loader's plugin. The target package comes from
	 * the explicit component if set, otherwise from the intent's package. Only the plugin's own
	 * name or the host package qualifies; any other package, or neither being set, gives null.
	 */
	private ResolveInfo resolvePluginComponent(Intent str, int type) {

		ComponentName packageName = str.getComponent();
		String pkgName = null;

		if (packageName != null) {
			pkgName = packageName.getPackageName();
		} else {
			pkgName = str.getPackage();

		}

		// Example: an intent for component (hostPackage, "x.Foo") still resolves here, because the
		// host package counts as the plugin's own; an intent for another package goes to the host
		// only.
		if (this.pluginLoader.getPluginInfo().pluginName.equals(pkgName)
				|| this.context.getPackageName().equals(pkgName)) {
			ResolveInfo resolveInfo = new ResolveInfo();
			ComponentInfo componentInfo = null;
			// Each kind fills the matching ResolveInfo field; an index outside the four constants
			// returns null without consulting the loader.
			switch (type) {
			case ACTIVITY_INDEX:

				componentInfo = pluginLoader.getPluginActivityInfo(str);
				resolveInfo.activityInfo = (ActivityInfo) componentInfo;
				break;
			case RECEIVER_INDEX:
				componentInfo = pluginLoader.getPluginReceiverInfo(str);
				resolveInfo.activityInfo = (ActivityInfo) componentInfo;
				break;
			case SERVICE_INDEX:
				componentInfo = pluginLoader.getPluginServiceInfo(str);
				resolveInfo.serviceInfo = (ServiceInfo) componentInfo;
				break;
			case PROVIDER_INDEX:
				componentInfo = pluginLoader.getPluginProviderInfo(str);
				resolveInfo.providerInfo = (ProviderInfo) componentInfo;
				break;
			default:
				return null;
			}
			// A component the plugin does not declare gives null so callers fall back to the host.
			if (componentInfo == null) {
				resolveInfo = null;
			} else {
				// Both the ResolveInfo and the returned component info are stamped with the plugin
				// base context's package name; this writes into the object the loader returned.
				resolveInfo.resolvePackageName = this.pluginLoader
						.getPluginBaseContext().getPackageName();
				componentInfo.packageName = resolveInfo.resolvePackageName;
			}

			return resolveInfo;
		}

		return null;
	}

	/**
	 * When the plugin resolves the intent, its entry comes first and the host's results follow in
	 * order; otherwise the host list is returned as is, which may be null or empty.
	 */
	private List mergeResolveInfo(Intent intent, int type, List resolves) {
		ResolveInfo info = resolvePluginComponent(intent, type);
		if (info != null) {
			List rList = new LinkedList();
			rList.add(info);
			if (resolves != null) {
				rList.addAll(resolves);
			}
			return rList;
		}
		return resolves;
	}

	@Override
	public ResolveInfo resolveActivity(Intent intent, int flag) {
		ResolveInfo info = resolvePluginComponent(intent, ACTIVITY_INDEX);
		return info == null ? this.packageManager.resolveActivity(intent, flag)
				: info;
	}

	@Override
	public List queryIntentActivities(Intent str, int flag) {
		List rList = this.packageManager.queryIntentActivities(str, flag);
		return mergeResolveInfo(str, ACTIVITY_INDEX, rList);
	}

	@Override
	public List queryIntentActivityOptions(ComponentName str1,
			Intent[] intents, Intent pkg, int flags) {
		return this.packageManager.queryIntentActivityOptions(str1, intents,
				pkg, flags);
	}

	@Override
	public List queryBroadcastReceivers(Intent intent,
			int flags) {
		List rList = this.packageManager.queryBroadcastReceivers(intent, flags);
		return mergeResolveInfo(intent, RECEIVER_INDEX, rList);
	}

	@Override
	public ResolveInfo resolveService(Intent intent, int flag) {
		ResolveInfo info = resolvePluginComponent(intent, SERVICE_INDEX);
		return info == null ? this.packageManager.resolveService(intent, flag)
				: info;
	}

	@Override
	public List queryIntentServices(Intent intent, int flags) {
		List rList = this.packageManager.queryIntentServices(intent, flags);
		return mergeResolveInfo(intent, SERVICE_INDEX, rList);
	}

	/**
	 * queryIntentContentProviders exists on the host manager only from API level 19.
	 */
	@TargetApi(value = 19)
	@Override
	public List queryIntentContentProviders(Intent intent, int flags) {
		List rList = this.packageManager.queryIntentContentProviders(intent,
				flags);
		return mergeResolveInfo(intent, PROVIDER_INDEX, rList);
	}

	@Override
	public ProviderInfo resolveContentProvider(String name, int flag) {
		return this.packageManager.resolveContentProvider(name, flag);
	}

	@Override
	public List queryContentProviders(String processName, int uid, int flags) {
		return this.packageManager.queryContentProviders(processName, uid,
				flags);
	}

	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName name,
			int flags) {
		try {
			return this.packageManager.getInstrumentationInfo(name, flags);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public List queryInstrumentation(String targetPackage, int flags) {
		return this.packageManager
				.queryInstrumentation(targetPackage, flags);
	}

	@Override
	public Drawable getDrawable(String packageName, int resId,
			ApplicationInfo appInfo) {
		// 插件资源从插件上下文加载并返回，其他包取自宿主PackageManager
		if (this.pluginLoader.getPluginInfo().pluginName.equals(packageName)) {
			// The id is resolved in the plugin's resources, so it must be an id from the plugin's
			// own resource table; appInfo is not used on this path.
			return this.pluginLoader.getPluginBaseContext().getResources()
					.getDrawable(resId);
		}
		return this.packageManager.getDrawable(packageName, resId, appInfo);
	}

	@Override
	public Drawable getActivityIcon(ComponentName activityName) {

		try {
			return this.packageManager.getActivityIcon(activityName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getActivityIcon(Intent intent) {

		try {
			return this.packageManager.getActivityIcon(intent);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getActivityBanner(ComponentName activityName) {

		try {
			return this.packageManager.getActivityBanner(activityName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getActivityBanner(Intent intent) {

		try {
			return this.packageManager.getActivityBanner(intent);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getDefaultActivityIcon() {
		return this.packageManager.getDefaultActivityIcon();
	}

	@Override
	public Drawable getApplicationIcon(ApplicationInfo appInfo) {

		return this.packageManager.getApplicationIcon(appInfo);
	}

	@Override
	public Drawable getApplicationIcon(String packageName) {

		try {
			return this.packageManager.getApplicationIcon(packageName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getApplicationBanner(ApplicationInfo appInfo) {

		return this.packageManager.getApplicationBanner(appInfo);
	}

	@Override
	public Drawable getApplicationBanner(String packageName) {

		try {
			return this.packageManager.getApplicationBanner(packageName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getActivityLogo(ComponentName componentName) {

		try {
			return this.packageManager.getActivityLogo(componentName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getActivityLogo(Intent componentName) {

		try {
			return this.packageManager.getActivityLogo(componentName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getApplicationLogo(ApplicationInfo appInfo) {
		Drawable drawable;
		if (this.pluginLoader.getPluginInfo().pluginName.equals(appInfo
				.packageName)) {
			Context hostCtx = this.pluginLoader.getPluginBaseContext();
			drawable = hostCtx.getResources().getDrawable(
					hostCtx.getApplicationInfo().logo);
		} else {
			drawable = this.packageManager.getApplicationLogo(appInfo);
		}
		return drawable;
	}

	@Override
	public Drawable getApplicationLogo(String packageName) {

		try {
			Drawable drawable;
			if (this.pluginLoader.getPluginInfo().pluginName.equals(packageName)) {
				Context hostCtx = this.pluginLoader.getPluginBaseContext();
				drawable = hostCtx.getResources().getDrawable(
						hostCtx.getApplicationInfo().logo);
			} else {
				drawable = this.packageManager.getApplicationLogo(packageName);
			}
			return drawable;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) {
		return this.packageManager.getUserBadgedIcon(icon, user);
	}

	@Override
	public Drawable getUserBadgedDrawableForDensity(Drawable icon,
			UserHandle user, Rect badgeLocation, int badgeDensity) {
		return this.packageManager.getUserBadgedDrawableForDensity(icon, user,
				badgeLocation, badgeDensity);
	}

	@Override
	public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
		return this.packageManager.getUserBadgedLabel(label, user);
	}

	@Override
	public CharSequence getText(String packageName, int resid,
			ApplicationInfo appInfo) {

		CharSequence cs;
		if (this.pluginLoader.getPluginInfo().pluginName.equals(packageName)) {
			Context hostCtx = this.pluginLoader.getPluginBaseContext();
			cs = hostCtx.getText(resid);
		} else {
			cs = this.packageManager.getText(packageName, resid, appInfo);
		}
		return cs;
	}

	@Override
	public XmlResourceParser getXml(String packageName, int resId,
			ApplicationInfo appInfo) {

		XmlResourceParser xml;
		if (this.pluginLoader.getPluginInfo().pluginName.equals(packageName)) {
			Context hostCtx = this.pluginLoader.getPluginBaseContext();
			xml = hostCtx.getResources().getXml(resId);
		} else {
			xml = this.packageManager.getXml(packageName, resId, appInfo);
		}
		return xml;
	}

	@Override
	public CharSequence getApplicationLabel(ApplicationInfo appInfo) {

		CharSequence cs;
		if (this.pluginLoader.getPluginInfo().pluginName.equals(appInfo.packageName)) {
			Context hostCtx = this.pluginLoader.getPluginBaseContext();
			cs = hostCtx.getText(appInfo.labelRes);
		} else {
			cs = this.packageManager.getApplicationLabel(appInfo);

		}
		return cs;
	}

	@Override
	public Resources getResourcesForActivity(ComponentName activityName) {

		try {
			return this.packageManager.getResourcesForActivity(activityName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Resources getResourcesForApplication(ApplicationInfo appInfo) {

		try {
			if (this.pluginLoader.getPluginInfo().pluginName.equals(appInfo
					.packageName)) {
				Context hostCtx = this.pluginLoader.getPluginBaseContext();
				return hostCtx.getResources();
			}
			return this.packageManager.getResourcesForApplication(appInfo);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Resources getResourcesForApplication(String packageName) {

		try {
			if (this.pluginLoader.getPluginInfo().pluginName.equals(packageName)) {
				Context hostCtx = this.pluginLoader.getPluginBaseContext();
				return hostCtx.getResources();
			}
			return this.packageManager.getResourcesForApplication(packageName);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public void verifyPendingInstall(int id, int verificationCode) {
		this.packageManager.verifyPendingInstall(id, verificationCode);
	}

	@Override
	public void extendVerificationTimeout(int id,
			int verificationCodeAtTimeout, long millisecondsToDelay) {
		this.packageManager.extendVerificationTimeout(id,
				verificationCodeAtTimeout, millisecondsToDelay);
	}

	@Override
	public void setInstallerPackageName(String targetPackage,
			String installerPackageName) {
		this.packageManager.setInstallerPackageName(targetPackage,
				installerPackageName);
	}

	@Override
	public String getInstallerPackageName(String targetPackage) {
		return this.packageManager.getInstallerPackageName(targetPackage);
	}

	@Override
	@Deprecated
	public void addPackageToPreferred(String packageName) {
		this.packageManager.addPackageToPreferred(packageName);
	}

	@Override
	@Deprecated
	public void removePackageFromPreferred(String packageName) {
		this.packageManager.removePackageFromPreferred(packageName);
	}

	@Override
	public List getPreferredPackages(int flags) {
		return this.packageManager.getPreferredPackages(flags);
	}

	@Override
	@Deprecated
	public void addPreferredActivity(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity) {
		this.packageManager.addPreferredActivity(filter, match, set, activity);
	}

	@Override
	public void clearPackagePreferredActivities(String packageName) {
		this.packageManager.clearPackagePreferredActivities(packageName);
	}

	@Override
	public int getPreferredActivities(List outFilters, List outActivities,
			String packageName) {
		return this.packageManager.getPreferredActivities(outFilters,
				outActivities, packageName);
	}

	@Override
	public void setComponentEnabledSetting(ComponentName componentName,
			int newState, int flags) {
		try {
			this.packageManager.setComponentEnabledSetting(componentName,
					newState, flags);
		} catch (Exception exception) {
		}
	}
	@Override
	public int getComponentEnabledSetting(ComponentName componentName) {
		return this.packageManager.getComponentEnabledSetting(componentName);
	}
	@Override
	public void setApplicationEnabledSetting(String packageName, int newState,
			int flags) {
		this.packageManager.setApplicationEnabledSetting(packageName, newState,
				flags);
	}
	@Override
	public int getApplicationEnabledSetting(String packageName) {
		return this.packageManager.getApplicationEnabledSetting(packageName);
	}
	@Override
	public boolean isSafeMode() {
		return this.packageManager.isSafeMode();
	}
	@Override
	public PackageInstaller getPackageInstaller() {
		return this.packageManager.getPackageInstaller();
	}

	/**
	 * Casting to the unchecked type parameter throws the original Throwable unwrapped, checked or
	 * not. The RuntimeException return type is never produced; it only lets callers write throw
	 * rethrow(...) so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}

	@Override
	public Drawable getUserBadgeForDensity(UserHandle user, int density) {
		return null;
	}

	// The other abstract methods of PackageManager (newer or hidden ones) go to the host unchanged.
	@Override public PackageInfo getPackageInfoAsUser(String a, int b, int c) throws NameNotFoundException { return packageManager.getPackageInfoAsUser(a, b, c); }
	@Override public Intent getCarLaunchIntentForPackage(String a) { return packageManager.getCarLaunchIntentForPackage(a); }
	@Override public int getPackageUid(String a, int b) throws NameNotFoundException { return packageManager.getPackageUid(a, b); }
	@Override public int getPackageUidAsUser(String a, int b) throws NameNotFoundException { return packageManager.getPackageUidAsUser(a, b); }
	@Override public int getPackageUidAsUser(String a, int b, int c) throws NameNotFoundException { return packageManager.getPackageUidAsUser(a, b, c); }
	@Override public boolean arePermissionsIndividuallyControlled() { return packageManager.arePermissionsIndividuallyControlled(); }
	@Override public boolean isWirelessConsentModeEnabled() { return packageManager.isWirelessConsentModeEnabled(); }
	/**
	 * Unlike getApplicationInfo, this per-user form goes to the host without checking the plugin
	 * list.
	 */
	@Override public ApplicationInfo getApplicationInfoAsUser(String a, int b, int c) throws NameNotFoundException { return packageManager.getApplicationInfoAsUser(a, b, c); }
	@Override public List getInstalledPackagesAsUser(int a, int b) { return packageManager.getInstalledPackagesAsUser(a, b); }
	@Override public boolean isPermissionRevokedByPolicy(String a, String b) { return packageManager.isPermissionRevokedByPolicy(a, b); }
	@Override public void grantRuntimePermission(String a, String b, UserHandle c) { packageManager.grantRuntimePermission(a, b, c); }
	@Override public void revokeRuntimePermission(String a, String b, UserHandle c) { packageManager.revokeRuntimePermission(a, b, c); }
	@Override public int getPermissionFlags(String a, String b, UserHandle c) { return packageManager.getPermissionFlags(a, b, c); }
	@Override public void updatePermissionFlags(String a, String b, int c, int d, UserHandle e) { packageManager.updatePermissionFlags(a, b, c, d, e); }
	@Override public boolean shouldShowRequestPermissionRationale(String a) { return packageManager.shouldShowRequestPermissionRationale(a); }
	@Override public String[] getNamesForUids(int[] a) { return packageManager.getNamesForUids(a); }
	@Override public int getUidForSharedUser(String a) throws NameNotFoundException { return packageManager.getUidForSharedUser(a); }
	@Override public List getInstalledApplicationsAsUser(int a, int b) { return packageManager.getInstalledApplicationsAsUser(a, b); }
	@Override public List getInstantApps() { return packageManager.getInstantApps(); }
	@Override public Drawable getInstantAppIcon(String a) { return packageManager.getInstantAppIcon(a); }
	@Override public boolean isInstantApp() { return packageManager.isInstantApp(); }
	@Override public boolean isInstantApp(String a) { return packageManager.isInstantApp(a); }
	@Override public int getInstantAppCookieMaxBytes() { return packageManager.getInstantAppCookieMaxBytes(); }
	@Override public int getInstantAppCookieMaxSize() { return packageManager.getInstantAppCookieMaxSize(); }
	@Override public byte[] getInstantAppCookie() { return packageManager.getInstantAppCookie(); }
	@Override public void clearInstantAppCookie() { packageManager.clearInstantAppCookie(); }
	@Override public void updateInstantAppCookie(byte[] a) { packageManager.updateInstantAppCookie(a); }
	@Override public boolean setInstantAppCookie(byte[] a) { return packageManager.setInstantAppCookie(a); }
	@Override public List getSharedLibraries(int a) { return packageManager.getSharedLibraries(a); }
	@Override public List getSharedLibrariesAsUser(int a, int b) { return packageManager.getSharedLibrariesAsUser(a, b); }
	@Override public String getServicesSystemSharedLibraryPackageName() { return packageManager.getServicesSystemSharedLibraryPackageName(); }
	@Override public String getSharedSystemSharedLibraryPackageName() { return packageManager.getSharedSystemSharedLibraryPackageName(); }
	@Override public ChangedPackages getChangedPackages(int a) { return packageManager.getChangedPackages(a); }
	/**
	 * The per-user resolve and query calls skip resolvePluginComponent, so plugin components are
	 * not merged into their results.
	 */
	@Override public ResolveInfo resolveActivityAsUser(Intent a, int b, int c) { return packageManager.resolveActivityAsUser(a, b, c); }
	@Override public List queryIntentActivitiesAsUser(Intent a, int b, int c) { return packageManager.queryIntentActivitiesAsUser(a, b, c); }
	@Override public List queryBroadcastReceiversAsUser(Intent a, int b, int c) { return packageManager.queryBroadcastReceiversAsUser(a, b, c); }
	@Override public ResolveInfo resolveServiceAsUser(Intent a, int b, int c) { return packageManager.resolveServiceAsUser(a, b, c); }
	@Override public List queryIntentServicesAsUser(Intent a, int b, int c) { return packageManager.queryIntentServicesAsUser(a, b, c); }
	@Override public List queryIntentContentProvidersAsUser(Intent a, int b, int c) { return packageManager.queryIntentContentProvidersAsUser(a, b, c); }
	@Override public ProviderInfo resolveContentProviderAsUser(String a, int b, int c) { return packageManager.resolveContentProviderAsUser(a, b, c); }
	@Override public Drawable getUserBadgeForDensityNoBackground(UserHandle a, int b) { return packageManager.getUserBadgeForDensityNoBackground(a, b); }
	@Override public Resources getResourcesForApplicationAsUser(String a, int b) throws NameNotFoundException { return packageManager.getResourcesForApplicationAsUser(a, b); }
	/**
	 * Package install, delete, cache and storage operations act on the host's packages only.
	 */
	@Override public int installExistingPackage(String a) throws NameNotFoundException { return packageManager.installExistingPackage(a); }
	@Override public int installExistingPackage(String a, int b) throws NameNotFoundException { return packageManager.installExistingPackage(a, b); }
	@Override public int installExistingPackageAsUser(String a, int b) throws NameNotFoundException { return packageManager.installExistingPackageAsUser(a, b); }
	@Override public void verifyIntentFilter(int a, int b, List c) { packageManager.verifyIntentFilter(a, b, c); }
	@Override public int getIntentVerificationStatusAsUser(String a, int b) { return packageManager.getIntentVerificationStatusAsUser(a, b); }
	@Override public boolean updateIntentVerificationStatusAsUser(String a, int b, int c) { return packageManager.updateIntentVerificationStatusAsUser(a, b, c); }
	@Override public List getIntentFilterVerifications(String a) { return packageManager.getIntentFilterVerifications(a); }
	@Override public List getAllIntentFilters(String a) { return packageManager.getAllIntentFilters(a); }
	@Override public String getDefaultBrowserPackageNameAsUser(int a) { return packageManager.getDefaultBrowserPackageNameAsUser(a); }
	@Override public boolean setDefaultBrowserPackageNameAsUser(String a, int b) { return packageManager.setDefaultBrowserPackageNameAsUser(a, b); }
	@Override public void setUpdateAvailable(String a, boolean b) { packageManager.setUpdateAvailable(a, b); }
	@Override public void deletePackage(String a, IPackageDeleteObserver b, int c) { packageManager.deletePackage(a, b, c); }
	@Override public void deletePackageAsUser(String a, IPackageDeleteObserver b, int c, int d) { packageManager.deletePackageAsUser(a, b, c, d); }
	@Override public void clearApplicationUserData(String a, IPackageDataObserver b) { packageManager.clearApplicationUserData(a, b); }
	@Override public void deleteApplicationCacheFiles(String a, IPackageDataObserver b) { packageManager.deleteApplicationCacheFiles(a, b); }
	@Override public void deleteApplicationCacheFilesAsUser(String a, int b, IPackageDataObserver c) { packageManager.deleteApplicationCacheFilesAsUser(a, b, c); }
	@Override public void freeStorageAndNotify(String a, long b, IPackageDataObserver c) { packageManager.freeStorageAndNotify(a, b, c); }
	@Override public void freeStorage(String a, long b, IntentSender c) { packageManager.freeStorage(a, b, c); }
	@Override public void getPackageSizeInfoAsUser(String a, int b, IPackageStatsObserver c) { packageManager.getPackageSizeInfoAsUser(a, b, c); }
	@Override public void replacePreferredActivity(IntentFilter a, int b, ComponentName[] c, ComponentName d) { packageManager.replacePreferredActivity(a, b, c, d); }
	@Override public ComponentName getHomeActivities(List a) { return packageManager.getHomeActivities(a); }
	@Override public void flushPackageRestrictionsAsUser(int a) { packageManager.flushPackageRestrictionsAsUser(a); }
	@Override public boolean setApplicationHiddenSettingAsUser(String a, boolean b, UserHandle c) { return packageManager.setApplicationHiddenSettingAsUser(a, b, c); }
	@Override public boolean getApplicationHiddenSettingAsUser(String a, UserHandle b) { return packageManager.getApplicationHiddenSettingAsUser(a, b); }
	/**
	 * Listeners are registered on the host manager, so they see host permission changes only.
	 */
	@Override public void addOnPermissionsChangeListener(OnPermissionsChangedListener a) { packageManager.addOnPermissionsChangeListener(a); }
	@Override public void removeOnPermissionsChangeListener(OnPermissionsChangedListener a) { packageManager.removeOnPermissionsChangeListener(a); }
	@Override public KeySet getKeySetByAlias(String a, String b) { return packageManager.getKeySetByAlias(a, b); }
	@Override public KeySet getSigningKeySet(String a) { return packageManager.getSigningKeySet(a); }
	@Override public boolean isSignedBy(String a, KeySet b) { return packageManager.isSignedBy(a, b); }
	@Override public boolean isSignedByExactly(String a, KeySet b) { return packageManager.isSignedByExactly(a, b); }
	@Override public boolean isPackageSuspendedForUser(String a, int b) { return packageManager.isPackageSuspendedForUser(a, b); }
	@Override public void setApplicationCategoryHint(String a, int b) { packageManager.setApplicationCategoryHint(a, b); }
	@Override public int getMoveStatus(int a) { return packageManager.getMoveStatus(a); }
	@Override public void registerMoveCallback(MoveCallback a, Handler b) { packageManager.registerMoveCallback(a, b); }
	@Override public void unregisterMoveCallback(MoveCallback a) { packageManager.unregisterMoveCallback(a); }
	@Override public int movePackage(String a, VolumeInfo b) { return packageManager.movePackage(a, b); }
	@Override public VolumeInfo getPackageCurrentVolume(ApplicationInfo a) { return packageManager.getPackageCurrentVolume(a); }
	@Override public List getPackageCandidateVolumes(ApplicationInfo a) { return packageManager.getPackageCandidateVolumes(a); }
	@Override public int movePrimaryStorage(VolumeInfo a) { return packageManager.movePrimaryStorage(a); }
	@Override public VolumeInfo getPrimaryStorageCurrentVolume() { return packageManager.getPrimaryStorageCurrentVolume(); }
	@Override public List getPrimaryStorageCandidateVolumes() { return packageManager.getPrimaryStorageCandidateVolumes(); }
	@Override public VerifierDeviceIdentity getVerifierDeviceIdentity() { return packageManager.getVerifierDeviceIdentity(); }
	@Override public boolean isUpgrade() { return packageManager.isUpgrade(); }
	@Override public void addCrossProfileIntentFilter(IntentFilter a, int b, int c, int d) { packageManager.addCrossProfileIntentFilter(a, b, c, d); }
	@Override public void clearCrossProfileIntentFilters(int a) { packageManager.clearCrossProfileIntentFilters(a); }
	@Override public Drawable loadItemIcon(PackageItemInfo a, ApplicationInfo b) { return packageManager.loadItemIcon(a, b); }
	@Override public Drawable loadUnbadgedItemIcon(PackageItemInfo a, ApplicationInfo b) { return packageManager.loadUnbadgedItemIcon(a, b); }
	@Override public boolean isPackageAvailable(String a) { return packageManager.isPackageAvailable(a); }
	@Override public int getInstallReason(String a, UserHandle b) { return packageManager.getInstallReason(a, b); }
	@Override public boolean canRequestPackageInstalls() { return packageManager.canRequestPackageInstalls(); }
	@Override public ComponentName getInstantAppResolverSettingsComponent() { return packageManager.getInstantAppResolverSettingsComponent(); }
	@Override public ComponentName getInstantAppInstallerComponent() { return packageManager.getInstantAppInstallerComponent(); }
	@Override public String getInstantAppAndroidId(String a, UserHandle b) { return packageManager.getInstantAppAndroidId(a, b); }
	@Override public void registerDexModule(String a, DexModuleRegisterCallback b) { packageManager.registerDexModule(a, b); }
	/**
	 * This overload declares NameNotFoundException itself, so it needs no rethrow wrapper.
	 */
	@Override public int[] getPackageGids(String a, int b) throws NameNotFoundException { return packageManager.getPackageGids(a, b); }
	@Override public boolean hasSystemFeature(String a, int b) { return packageManager.hasSystemFeature(a, b); }
	/**
	 * Unlike getPackageInfo(String, int), this overload does not check the plugin list and asks
	 * the host directly.
	 */
	@Override public PackageInfo getPackageInfo(android.content.pm.VersionedPackage a, int b) throws NameNotFoundException { return packageManager.getPackageInfo(a, b); }
}
