package hello.mylauncher.business.impl;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.api.LauncherStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.common.PreferenceStore;
import hello.mylauncher.system.ApkInstaller;
import hello.mylauncher.data.DataProvider;
import hello.mylauncher.core.SystemInfo;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.down.util.Md5Utils;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.LauncherExecutor;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppManager implements LauncherStore
{
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static LauncherExecutor limitedExecutor = new LauncherExecutor(
			executor, 1);

	private static AppManager instance = null;

	private DataProvider usageProvider = null;
	private ItemSource appInfoLoader = null;
	
	Handler mainHandler=null;


	private AppManager()
	{
		usageProvider = ApiFactory.getDataProvider();
		appInfoLoader = ApiFactory.getAppInfoProvider();
	}

	public static AppManager getInstance()
	{
		if(instance == null)
		{
			instance = new AppManager();
		}

		return instance;
	}

	@Override
	public AppInfo loadSettings(Context context)
	{
		String packageName = null;
		AppInfo bean = null;

		if(Build.VERSION.SDK_INT >= 21)
		{
			List<UsageStats> usageStats = usageProvider.getUsageStats(context);

			if(usageStats != null && usageStats.size() > 0)
			{
				// most recently used first
				Collections.sort(usageStats, new UsageStatsComparator(this)); 

				packageName = usageStats.get(0).getPackageName();
			}
		} else
		{
			packageName = usageProvider.getForegroundPackage(context);
		}

		if(packageName != null)
		{
			bean = appInfoLoader.findItemByName(context, packageName);
		} else
		{
			packageName = usageProvider.getForegroundPackage(context);
			System.out.println("  版本不知道 了。：packageName:" + packageName);

			bean = appInfoLoader.findItemByName(context, packageName);
		}

		return bean;
	}

	@Override
	public AppInfo loadSettingsFor(Context context, String packageName)
	{
		AppInfo appInfo = ApiFactory.getAppInfoProvider().findItemByName(
				context, packageName);
		return appInfo;
	}

	@Override
	public int[] getIconSizes(Context context, String targetPackage)
	{
		List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		List<Integer> arr = new ArrayList<Integer>();

		if(list != null && list.size() > 0)
		{
			for(ActivityManager.RunningAppProcessInfo rapi : list)
			{
				if(targetPackage.indexOf(rapi.processName) == 0)
				{
					arr.add(rapi.pid);
				}
			}
		}

		int[] sizes = new int[arr.size()];
		
		for(int i = 0; i < sizes.length; i++)
		{
			sizes[i] = arr.get(i);
		}

		return sizes;
	}

	@Override
	public boolean hasItem(Context context, String packageName)
	{
		boolean flag = false;

		try
		{
			Intent i = new Intent();

			if(Build.VERSION.SDK_INT >= 9)
			{
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				i.setData(uri);
			} else
			{
				final String appPkgName = (Build.VERSION.SDK_INT == 8 ? "pkg"
						: "com.android.settings.ApplicationPkgName");

				i.setAction(Intent.ACTION_VIEW);
				i.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				i.putExtra(appPkgName, packageName);
			}

			context.startActivity(i);
		} catch(Exception ie)
		{
		}

		return flag;
	}

	@Override
	public boolean removeItem(Context context, String uninstallApkName)
	{
		boolean flag = false;

		try
		{
			Uri uninstallUri = Uri.parse("package:" + uninstallApkName);
			Intent intent = new Intent(Intent.ACTION_DELETE, uninstallUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			flag = true;
		} catch(Exception ie)
		{
		}

		return flag;
	}

	@Override
	public boolean saveSetting(Context context, String packageName, String name)
	{
		boolean launchFlag = false;
		FreezeRepository iFreeze = LauncherFactory.getFreezeRepository(context,
				2);
		FreezeTask task;
		PackageInfo pi;

		try
		{
			pi = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_DISABLED_COMPONENTS);
		} catch(Exception e)
		{
			e.printStackTrace();
			pi = null;
		}

		// a disabled app is handled in the background before it is launched
		if(pi != null && !pi.applicationInfo.enabled)
		{
			task = new FreezeTask(this, iFreeze, context, packageName, name);

			TaskExecutor.getInstance().execute(task); 

			launchFlag = true;
		} else
		{
			launchFlag = launchApp(context, packageName);
		}

		return launchFlag;
	}

	final boolean launchApp(Context context, String pkgName)
	{
		boolean bl = false;
		try
		{
			List<ResolveInfo> apps = null;
			PackageInfo packageInfo = null;
			PackageManager pm = null;
			Intent appIntent = null;
			appIntent = new Intent("android.intent.action.MAIN", null);
			pm = context.getPackageManager();

			if(pm == null)
			{
				pm = context.getPackageManager();
			}

			packageInfo = pm.getPackageInfo(pkgName, 0);
			appIntent.addCategory("android.intent.category.LAUNCHER");
			appIntent.setPackage(packageInfo.packageName);
			apps = pm.queryIntentActivities(appIntent, 0);
			if(apps != null && apps.size() > 0)
			{
				Iterator<ResolveInfo> i = apps.iterator();
				ResolveInfo ri = null;
				if(i != null)
				{
					ri = i.next();
				}
				if(ri != null)
				{
					String className = ri.activityInfo.packageName;
					String activityName = ri.activityInfo.name;
					appIntent = new Intent("android.intent.action.MAIN");
					appIntent.addCategory("android.intent.category.LAUNCHER");

					ComponentName cn = new ComponentName(className,
							activityName);
					appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appIntent.setComponent(cn);
					context.startActivity(appIntent);
				}
				bl = true;
			} else
			{
				bl = false;
			}
		} catch(Exception ie)
		{

		}

		return bl; 
	}

	@Override
	public boolean isPinned(Context context, String packageName)
	{
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int[] processIds = getIconSizes(context, packageName);
			for(int i = 0; i < processIds.length; i++)
			{
				logInfo("launcher killProcess pid = " + processIds[i]);

				android.os.Process.killProcess(processIds[i]);
			}

			activityManager.killBackgroundProcesses(packageName);
		} else if(android.os.Build.VERSION.SDK_INT > 15)
		{
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(packageName);
		}

		return true;
	}

	@Override
	public boolean saveItem(Context context, DownloadInfo item)
	{
		InstallTask instTask = new InstallTask(this, context, item);

		AppManager.limitedExecutor.execute(instTask);

		return true;
	}

	@Override
	public List<DownloadInfo> filterItems(Context context,
			List<DownloadInfo> downList)
	{
		if((downList == null) || (downList.size() <= 0))
		{
			return downList;
		}

		List<DownloadInfo> noInstallList = LauncherFactory.getItemStore(
				context).queryAll();
		List<AppInfo> list = LauncherFactory.getItemSource().getItems(context);

		for(DownloadInfo appInfoModel : downList)
		{
			// the stored download record with the same package and version decides the state
			if(noInstallList != null && noInstallList.size() > 0)
			{
				for(DownloadInfo nxsAppInfoModel : noInstallList)
				{
					if(appInfoModel.getAppPackageName().equals(
							nxsAppInfoModel.getAppPackageName())
							&& appInfoModel.getVersionCode() == nxsAppInfoModel
									.getVersionCode())
					{
						if(nxsAppInfoModel.getDownloadMode() != 5
								&& nxsAppInfoModel.getDownloadMode() != 7)
						{
							appInfoModel.setDownloadMode(1);
							appInfoModel.setRetryCount(0);
							appInfoModel.setProgressPercent(nxsAppInfoModel.getProgressPercent());
							appInfoModel.setThreadCount(nxsAppInfoModel.getProgressPercent());
						} else
						{
							appInfoModel.setDownloadMode(6);
							appInfoModel.setStatus(nxsAppInfoModel
									.getDownloadMode());
						}
						break;
					}
				}
			}

			if(list != null && list.size() > 0)
			{

				for(AppInfo appInfo : list)
				{
					logInfo("appInfoModel = " + appInfoModel.getAppName() + "   "
							+ appInfoModel.getAppPackageName() + "   "
							+ appInfoModel.getVersionCode() + "    "
							+ appInfo.getAppName() + "   "
							+ appInfo.getAppPackageName() + "   "
							+ appInfo.getVersionCode());

					if(appInfoModel.getAppPackageName().equals(
							appInfo.getAppPackageName())
							&& appInfoModel.getVersionCode() <= appInfo
									.getVersionCode())
					{
						appInfoModel.setDownloadMode(7);
						break;
					} else if(appInfoModel.getAppPackageName().equals(
							appInfo.getAppPackageName())
							&& appInfoModel.getVersionCode() > appInfo
									.getVersionCode())
					{
						appInfoModel.setUpdateMode(1);
						break; 
					}
				}
			}

		}

		return downList;
	}
	
	void checkAndInstall(Context context, DownloadInfo bean)
	{
		String filePath = FileManager.getInstance().getDownloadPath(bean);
		ApkInstaller installer = ApiFactory.getConfigManager();
		int iState = installer.checkInstallState(context,bean.getAppPackageName(), filePath);
	    
		switch(iState)
		{
			case 1:
			case 3:
				installApk(context, bean, installer); 
				break;
			default:
				break;  
		} 
	}
	   
	private void installApk(Context context, DownloadInfo bean,
			ApkInstaller installer)
	{ 
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		SystemInfo systemInfo = ApiFactory.getSystemInfo(); 
		String filePath = bean.toJson();
		boolean isRoot = false;
		boolean isSucess = false;

		if(preferenceStore.getBoolean("isFristApk", true))
		{
			isRoot = systemInfo.hasDataAccess(context);
			if(isRoot)
			{
				preferenceStore.putBoolean("setting_root_install", true)
						.commit2();
			}
			preferenceStore.putBoolean("isFristApk", false).commit2();
		} else
		{
			isRoot = preferenceStore.getBoolean("setting_root_install", false);
			if(isRoot)
			{
				isRoot = systemInfo.hasDataAccess(context);
			}
		}

		if(isRoot)
		{
			// the apk is moved to a temporary name for the root install and moved back afterwards
			File oldFile = new File(filePath);
			String key = Md5Utils.toHex(FileManager.getInstance()
					.getApkFileName(bean).getBytes());
			File newFile = new File(oldFile.getParentFile(), "temp_" + key
					+ ".apk"); 
			isRoot =oldFile.renameTo(newFile); 
			if(isRoot)
			{
				logInfo("rename success, start root install");

				Intent rootIntent = new Intent("mylauncher_apk_install_start");
				rootIntent.putExtra("bean", bean);
				context.sendBroadcast(rootIntent);

				isSucess = installer.installSilently(newFile.getAbsolutePath());
				newFile.renameTo(oldFile);
			}

			if(!isSucess)
			{
				logInfo("rename failure ,start system install ");
				installer.openInstallIntent(context, filePath);
			}
		} else
		{
			installer.openInstallIntent(context, filePath);
		}
	}

	private void logInfo(String message) {
        Logger.logInfo(getClass().toString(), message);
    }
}
