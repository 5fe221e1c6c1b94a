/*
 * Keeps one in-memory list of default launcher entries and answers lookups on it by package name.
 * The list is built once, when getInstance first runs, from stored preferences and a DownloadInfo
 * supplied by AndroidUtils; later calls reuse it. Lookups walk the list in order and stop at the
 * first package match, and the listing methods turn each AppItem into a launcher AppInfo through
 * AppInfoFactory.
 */
package hello.mylauncher.apps;

import android.content.Context;

import com.android.launcher3.AppInfo;

import hello.mylauncher.R;
import hello.mylauncher.apps.AppItem.ItemType;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.AppInfoFactory;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppSourceImpl implements AppSource
{
	private static AppSourceImpl instance = null;
	private Context context = null;
	public List<AppItem> items = null;

	private AppSourceImpl(Context context)
    {
		this.context = context;
		items = new ArrayList<AppItem>();
		loadDefaultItems(context);
	}
	
	/**
	 * Only the first caller's context is stored, and it is used for every later preference read,
	 * asset copy and AppInfo creation.
	 */
	public static AppSourceImpl getInstance(Context context)
	{
		if (instance == null) {
			instance = new AppSourceImpl(context);
		}
		return instance;
	}

	/**
	 * Adds at most two entries, auto-download first and then the game center, so list order and
	 * first-match lookups follow that order.
	 */
	private void loadDefaultItems(Context context)
	{
		boolean depressAutoDown = PreferenceUtils.getBoolean(context, "other_icon_is_delete", false);
		DownloadInfo autoDown = AndroidUtils.getAutoDownInfoAlt(context);
		// The auto-download entry is skipped when the stored flag is true or when no DownloadInfo
		// is available.
		if (!depressAutoDown && autoDown != null) {
			AppItem item1 = new AppItem(autoDown);
			item1.setPosition(3);
			item1.setIconRes(R.drawable.auto_down_icon);
			item1.setActionType(ItemType.AUTO_DOWN);
			item1.setClassName(AndroidUtils.inputMethodPackage);
			items.add(item1);
		}
		AppItem gameCenter = new AppItem();
		gameCenter.setPosition(5);
		gameCenter.setTitle("游戏中心");
		gameCenter.setIconRes(R.drawable.icon_game_center);
		gameCenter.setActionType(ItemType.OPEN_SEARCH);
		gameCenter.setPackageName("com.hello.game.center.ui");
		gameCenter.setClassName("com.hello.fd.ui.SplashActivity");
		gameCenter.setWebUrl("http://m.appmarket.example/bd/mlauncher/");

		// The game center gets a hand-built DownloadInfo so that reportItem has something to save
		// for it.
		DownloadInfo gameInfo = new DownloadInfo();
		gameInfo.setAppName("游戏中心");
		gameInfo.setVersionName("1.0");
		gameInfo.setAppPackageName("com.hello.game.center.ui");
		gameCenter.setAppInfo(gameInfo);

		// A stored true under the key built from the prefix and the package name keeps this entry
		// out of the list.
		boolean isGameUninstalled = PreferenceUtils.getBoolean(context, "P_plugin_" + gameCenter.getPackageName(), false);
		if(!isGameUninstalled){
			items.add(gameCenter);
		}
	}

	/**
	 * Copies the asset only for ASSETS entries and returns false in every case, so the result says
	 * nothing about the copy.
	 */
	@Override
	public boolean installFromAssets(String pckg)
	{
		AppItem item = findItem(pckg);
		if (item.getActionType() == ItemType.ASSETS) {
			copyAssetFile(context, item.getAssetName(), StoragePaths.DOWNLOAD_DIR);
		}
		return false;
	}
	
	/**
	 * Reads apk/<name> from the APK assets and writes it into folderPath through FileManager; an
	 * IOException is printed and swallowed, so the caller never learns of a failed copy.
	 */
	private void copyAssetFile(Context context, String name, String folderPath)
	{
		try {
			logDebug("assets 文件 " + name + " 转移开始");
			InputStream input = context.getAssets().open("apk/" + name);
			FileManager fmgr = FileManager.getInstance();
			File file = fmgr.getFile(folderPath, name);
			fmgr.saveFile(file, input);
			logDebug("assets 文件 " + name + " 转移成功：" + file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<AppInfo> getApps()
	{
		List<AppInfo> apps;
		// An empty or missing list yields null, not an empty list, so callers must check for null.
		if (items != null && items.size() > 0) {
			apps = new ArrayList<AppInfo>(items.size());
			for (AppItem item : items) {
				apps.add(AppInfoFactory.createAppInfo(context, 
						item.getPackageName(), item.getClassName(), item.getIconRes(), item.getTitle()));
			}
		} else {
			apps = null;
		}
		return apps;
	}
	
	@Override
	public AppInfo getAppItem(String packageName) {
		if (items != null && items.size() > 0) {
			for (AppItem item : items) {
				if (item.getPackageName().equals(packageName)) {
					return AppInfoFactory.createAppInfo(context, 
							item.getPackageName(), item.getClassName(), item.getIconRes(), item.getTitle());
				}
			}
		}
		return null;
	}

	@Override
	public AppItem findItem(String packageName)
	{
		if (items != null && items.size() > 0) {
			for (AppItem item : items) {
				if (item.getPackageName().equals(packageName)) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public boolean hasItem(String packageName) {
		boolean hasItem = false;
		// A null package name returns false without walking the list.
		if (packageName != null && items != null && items.size() > 0) {
			for (AppItem item : items) {
				if (item.getPackageName().equals(packageName)) {
					hasItem = true;
					break;
				}
			}
		}
		return hasItem;
	}

	/**
	 * Passes the matching entry's DownloadInfo to the launcher store obtained from
	 * LauncherFactory.
	 */
	@Override
	public void reportItem(String packageName) {
		AppItem item = findItem(packageName);
		LauncherFactory.getLauncherStore().saveItem(context, item.getAppInfo());
	}

	private void logDebug(String msg) {
		Logger.logInfo(getClass().toString(), msg);
	}
}
