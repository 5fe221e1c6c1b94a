package hello.mylauncher.business.impl;

import android.content.Context;

import hello.mylauncher.R;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.api.ResultLoader;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.common.AppJsonBuilder;
import hello.mylauncher.business.impl.parser.AppListParser;
import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.ConnectivityHelper;
import hello.mylauncher.util.DateUtil;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.ListUtil;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.TaskExecutor;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChecker implements ResultLoader
{

	private final String updateListFileName = "update_list.cache";
	private final String userInstallFileName = "user_install.cache";

	private final String baseUrl = StoragePaths.UPDATE_CACHE_DIR;

	private static UpdateChecker instance = null;

	private List<DownloadInfo> cachedUpdates = null;

	private boolean noUpdates = false;

	private ConnectivityHelper connectivity = null;

	private UpdateChecker()
	{
		connectivity = ConnectivityHelper.getInstance();
	}

	static public UpdateChecker getInstance()
	{
		if(instance == null)
		{
			instance = new UpdateChecker();
		}

		return instance;
	}

	@Override
	public void loadResults(Context context, int loadType,
			ResultCallback callbackCall)
	{
		UpdateTask task = new UpdateTask(context, callbackCall);

		task.setCheckType(loadType);

		TaskExecutor.getInstance().execute(task);
	}

	@Override
	public void loadResultsFor(Context context, AppInfo appInfo, int loadType,
			ResultCallback callbackCall)
	{
		UpdateTask task = new UpdateTask(context, appInfo, callbackCall);
		task.setCheckType(loadType);

		TaskExecutor.getInstance().execute(task);
	}

	private List<DownloadInfo> fetchUpdates(Context context, ItemSource loader,
			int checkType, String targetFileName)
	{
		List<AppInfo> loadedItems = loader.getItems(context);
		List<DownloadInfo> updates = null;

		if(loadedItems == null || loadedItems.size() < 0)
		{
			return updates;
		}

		filterSystemPackages(context, loadedItems);

		// cached lists are valid for one day (in minutes)
		updates = loadCachedList(baseUrl, updateListFileName, 1440);
			
		if(updates != null && updates.size() > 0)
		{
			List<AppInfo> installed = new ArrayList<AppInfo>(loadedItems);

			List<DownloadInfo> cached = loadCachedList(baseUrl, targetFileName, 1440);

			if(cached != null && cached.size() > 0 && cached.equals(installed))
			{
				saveCachedList(baseUrl, targetFileName, loadedItems);
			} else
			{
				List<DownloadInfo> remaining = ListUtil.filterInstalled(updates,
						ListUtil.filterRemote(installed, updates, true), false);
				
				List<DownloadInfo> temps = requestUpdates(context, baseUrl, installed, checkType);

				saveCachedList(baseUrl, targetFileName, loadedItems);
				updates = mergeLists(remaining, temps);
			}
		} else
		{
			List<AppInfo> installed = new ArrayList<AppInfo>(loadedItems);

			List<DownloadInfo> temps = requestUpdates(context, baseUrl, installed, checkType);
			saveCachedList(baseUrl, targetFileName, loadedItems);
			updates = mergeLists(temps);
		}

		if(updates != null && updates.size() > 0)
		{
			ListUtil.removeDuplicates(updates);
			saveCachedList(baseUrl, updateListFileName, updates);
			ListUtil.extractCommon(updates, loadedItems);
		}
		 
		return updates;
	}

	private List<DownloadInfo> loadCachedList(String dir, String fileName,
			int maxMinutes)
	{
		List list;

		try
		{
			File file = FileManager.getInstance().getFile(dir, fileName);
			int minutes = DateUtil.minutesBetween(new Date(file.lastModified()),
					new Date(System.currentTimeMillis()));

			list = connectivity.isReady() && file.isFile() && file.exists()
					&& file.length() > 0L && minutes < maxMinutes
					? (List) FileManager.getInstance().readObject(dir, fileName) : null;
		} catch(Exception e)
		{
			logError(e);
			list = null;
		}

		return list;
	}

	private boolean saveCachedList(String dir, String fileName, List list)
	{
		return connectivity.isReady() ? FileManager.getInstance().saveObject(
				dir, fileName, list) : false;
	}

	private List<DownloadInfo> requestUpdates(Context context, String cachePath,
			List<AppInfo> items, int checkType)
	{
		AppJsonBuilder jsonBuilder = LauncherFactory.getAppJsonBuilder();
		JSONArray requestArray = new JSONArray();
		JSONObject appObject = new JSONObject();
		JSONObject mobileObject = new JSONObject();
		JSONArray mobileArray = new JSONArray();
		mobileArray.put(jsonBuilder.toJson(PhoneInfo.getInstance(context)));
		JSONArray appArray = jsonBuilder.toJsonArray(items);

		try
		{
			mobileObject.put("mobileData", mobileArray);
			appObject.put("appData", appArray);
		} catch(Exception e)
		{
			logError(e);
		}

		requestArray.put(appObject);
		requestArray.put(mobileObject);

		AsyncRepository httpService = LauncherFactory.getAsyncRepository(3);
		ConfigInfo request = new ConfigInfo(
				"http://xml.market.example/zhuomian/v1/softupdate.php", cachePath,
				null);
		List<ConfigInfo.ConfigItem> params = new ArrayList<ConfigInfo.ConfigItem>();
		params.add(new ConfigInfo.ConfigItem("type", String.valueOf(checkType)));
		params.add(new ConfigInfo.ConfigItem("appList", requestArray.toString()));
		logInfo("appList = " + requestArray.toString());
		request.setLoaded(true);
		request.setEnabled(true);
		request.setItems(params);

		Object response = httpService.update(request);
		logInfo("check update reqpose reslut : " + (String) response);

		List<DownloadInfo> updates;

		if(response == null)
		{
			updates = null;
		} else if(response instanceof String && response.equals("null"))
		{
			updates = null;
		} else if(response instanceof String)
		{
			try
			{
				JSONObject result = new JSONObject((String) response);
				int status = result.getInt("status");
				String data = result.getString("data");

				if(status != 1)
				{
					throw new Exception("check update Exception , status = "
							+ status + "  data = " + data);
				}

				updates = (List<DownloadInfo>) new AppListParser().parse((String) response, request);
			} catch(Exception e)
			{
				logError(e);
				updates = null;
			}
		} else
		{
			updates = null;
		}

		return updates;
	}

	private List<DownloadInfo> mergeLists(List<DownloadInfo>... lists)
	{
		List<DownloadInfo> merged;

		if(lists != null && lists.length > 0)
		{
			merged = new ArrayList<DownloadInfo>();

			for(int i = 0; i < lists.length; i++)
			{
				if(lists[i] != null && lists[i].size() > 0)
				{
					for(DownloadInfo item : lists[i])
					{
						merged.add(item);
					}
				}
			}
		} else
		{
			merged = null;
		}

		return merged;
	}

	private List<DownloadInfo> fetchUpdatesForPackage(Context context,
			String packageName, int checkType)
	{
		List<DownloadInfo> updates = null;

		ItemSource sortor = LauncherFactory.getItemSource();
		AppInfo target = sortor.findItemByName(context, packageName);

		updates = fetchUpdatesForApp(context, target, checkType);

		return updates;
	}

	private List<DownloadInfo> fetchUpdatesForApp(Context context,
			AppInfo target, int checkType)
	{
		List<AppInfo> items = new ArrayList<AppInfo>();
		items.add(target);
		List<DownloadInfo> updates=requestUpdates(context, baseUrl  + "/one", items, checkType);
		 
		return updates;
	}

	private void filterSystemPackages(Context context, List<AppInfo> items)
	{
		try
		{
			InputStream stream = context.getResources().openRawResource(
					R.raw.system_not_update_list);
			FileManager fileMgr = FileManager.getInstance();
			byte[] bytes = fileMgr.readStream(stream); 

			JSONArray array = new JSONArray(new String(bytes));
			String packName;
			boolean found;

			if(array != null && array.length() > 0)
			{
				int len = array.length();

				for(Iterator<AppInfo> iter = items.iterator(); iter.hasNext();)
				{
					AppInfo item = iter.next();
					found = false;

					for(int index = 0; index < len; index++)
					{
						packName = array.getString(index);

						if(item.getAppPackageName().equals(packName))
						{
							found = true;
							logInfo("被过滤的包名: " + packName);

							break;
						}
					} 
					
					if(found)
					{
						iter.remove();
					}
				}
			}
		} catch(Exception e)
		{
			logError(e);
		}
	}

	private static void logError(Throwable print)
	{
		Logger.logException(UpdateChecker.class.toString(), print);
	}

	private static void logInfo(String print)
	{
		Logger.logInfo(UpdateChecker.class.toString(), print);
	}

	private class UpdateTask implements Runnable
	{

		private Context context = null;
		private ResultCallback loadListener = null;

		private String packageName = null;

		private AppInfo appInfo = null;

		private int mode = 0;
		private int checkType = -1;

		private ItemSource appInfoProvider = null;

		public UpdateTask(Context context, ResultCallback callback)
		{
			this.context = context;
			this.loadListener = callback;

			mode = 0;

			appInfoProvider = LauncherFactory.getItemSource();

		}


		public UpdateTask(Context context, AppInfo appInfo,
				ResultCallback callbackCall)
		{
			this.context = context;
			this.appInfo = appInfo;
			this.loadListener = callbackCall;

			mode = 2;

			appInfoProvider = LauncherFactory.getItemSource();
		}

		public void setCheckType(int checkType)
		{
			this.checkType = checkType;
		}

		@Override
		public void run()
		{
			int type = this.checkType;

			runUpdateCheck(type);
		}


		// at most one check within a random window of 3 to 23 hours
		private boolean shouldCheckNow(Context context)
		{
			boolean should = true;

			long lastMills = LauncherFactory.getPreferenceStore(context)
					.getLong("updateAppTime", -1L);

			if(lastMills != -1)
			{
				Date lastDate = new Date(lastMills);
				Date today = new Date(System.currentTimeMillis());

				int minutes = DateUtil.minutesBetween(lastDate, today);

				if(minutes < (3 + new Random().nextInt(21)) * 60)
				{
					should = false;
					logInfo("wifi连接后 启动更新 ，受时间限制  终止本次更新");
				}
			}

			return should;
		}

		protected List<DownloadInfo> runUpdateCheck(Integer... params)
		{
			List<DownloadInfo> updates = null;
			noUpdates = false;

			try
			{
				switch(params[0])
				{
					case 2:
						if(!shouldCheckNow(context))
						{
							return updates;
						}
						break;
				}

				switch(mode)
				{
					case 1:
						updates = fetchUpdatesForPackage(context, packageName,
								params[0]);
						break;
					case 2:
						updates = fetchUpdatesForApp(context, appInfo,
								params[0]);
						break;
					default:
						updates = fetchUpdates(context, appInfoProvider,
								params[0], userInstallFileName);
						if(updates != null && updates.size() > 0)
						{
							LauncherFactory.getPreferenceStore(context)
									.putLong("updateAppTime",
											System.currentTimeMillis()).commit2();
						}
				}

				List<AppInfo> appinfoList = appInfoProvider.getItems(context);

				// keep only updates for apps that are still installed
				if(updates != null && updates.size() > 0 && appinfoList != null
						&& appinfoList.size() > 0)
				{
					for(Iterator<DownloadInfo> itor = updates.iterator(); itor
							.hasNext();)
					{
						DownloadInfo pData = itor.next();
						boolean isContain = false;

						for(Iterator<AppInfo> itor2 = appinfoList.iterator(); itor2
								.hasNext();)
						{
							AppInfo appInfo2 = itor2.next();

							if(pData.getAppPackageName().equals(
									appInfo2.getAppPackageName()))
							{
								isContain = true;
								itor2.remove();
								break;
							}
						}

						if(!isContain)
						{
							itor.remove();
						}
					}
				}
			} catch(Exception e)
			{
				logError(e);
			}

			if(mode == 0)
			{
				cachedUpdates = updates;
			}

			if(updates != null && updates.size() == 0)
				noUpdates = true;

			if(loadListener != null)
			{
				loadListener.onResults(updates, noUpdates);
			}

			return updates;
		}
	}
}
