/*
 * Holds one default launcher entry: its label, package and activity class, icon resource, optional
 * web address and DownloadInfo, plus an ItemType that selects how the entry is acted on.
 * AppSourceImpl fills it through setters and later turns it into a launcher AppInfo.
 */
package hello.mylauncher.apps;

import hello.mylauncher.model.DownloadInfo;

/**
 * 默认应用item
 *
 */
public class AppItem
{
	private String title;
	private String packageName;
	private String className;
	private String assetName;
	private String webUrl;
	private DownloadInfo appInfo;
	private ItemType actionType;
	private int iconRes;
	private int position;
	
	public AppItem() {}
	
	/**
	 * Copies the app name and package name out of appInfo, so appInfo must not be null; the other
	 * fields stay unset until their setters run.
	 */
	public AppItem(DownloadInfo appInfo) {
		setAppInfo(appInfo);
		setTitle(appInfo.getAppName());
		setPackageName(appInfo.getAppPackageName());
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public ItemType getActionType()
	{
		return actionType;
	}

	public void setActionType(ItemType actionType)
	{
		this.actionType = actionType;
	}

	public String getAssetName()
	{
		return assetName;
	}

	public DownloadInfo getAppInfo()
	{
		return appInfo;
	}

	public void setAppInfo(DownloadInfo appInfo)
	{
		this.appInfo = appInfo;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * These are the action kinds; installFromAssets in AppSourceImpl copies an asset only for an
	 * ASSETS entry.
	 */
	public static enum ItemType
	{
		AUTO_DOWN, DOWN, ASSETS, OPEN_SEARCH
	}
}
