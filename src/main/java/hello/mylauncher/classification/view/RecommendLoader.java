/*
 * Fetches pages of recommended apps for one launcher folder and shows them in a grid inside a
 * pull-to-refresh scroll view. load and onRefresh start a worker thread whose run calls
 * loadPageData, which sends device, folder and app-list fields, parses the reply, and posts
 * ShowItemsTask and RefreshCompleteTask back to the scroll view. currentPage, totalPage and
 * loading are shared between the UI thread and these workers; reset clears them so the next load
 * starts again from page 1.
 */
package hello.mylauncher.classification.view;

import android.content.Context;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Folder;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoListParser;
import hello.mylauncher.classification.RecommendAppAdapter;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 向用户推荐应用列表
 *
 */
public class RecommendLoader implements PullToRefreshBase.OnRefreshListener<ScrollView>, Runnable
{
	private Folder	      folder;
	private Context	      context;
	private int	          currentPage	= 0;
	/**
	 * Holds the page count from the last reply; zero means nothing has loaded since construction
	 * or reset.
	 */
	private int	          totalPage	= 0;
	private String	      apiUrl	  = "http://xml.appmarket.example/zhuomian/v1/allapp.php";
	private String	      apiKey	  = StoragePaths.SORT_CACHE_DIR;
	PullToRefreshScrollView	scrollView;
	private MyGridView	  gridView	= null;
	private RecommendAppAdapter	adapter	= null;
	/**
	 * Set before a worker starts and cleared when run ends, so load and onRefresh skip a second
	 * fetch while one is in flight.
	 */
	private boolean	loading	          = false;

	public RecommendLoader(Folder folder, Context context, PullToRefreshScrollView scrollView)
	{
		this.folder = folder;
		this.context = context;
		this.scrollView = scrollView;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews()
	{
		gridView = (MyGridView) scrollView.findViewById(R.id.gv_recommend);
		bindRefreshListener();
	}

	/**
	 * 加载新数据
	 */
	public void load()
	{
		// With no page count yet a fetch starts unless one is already running; otherwise the
		// folder view is only refreshed from data already shown.
		if (totalPage == 0)
		{
			if (!loading)
			{
				loading = true;
				new Thread(this).start();
			}
		}
		else
		{
			refreshFolder();
		}
	}

	public void refreshFolder()
	{
		// Both flags default to true. With both true, the folder call depends on whether totalPage
		// is zero; with only like true the third call is used; with like false nothing happens.
		boolean like = PreferenceUtils.getBoolean(context, "like", true);
		boolean lfc_is = PreferenceUtils.getBoolean(context, "classifly_is_show", true);
		if (like && lfc_is)
		{
			if (totalPage == 0)
			{
				folder.e();
			}
			else
			{
				folder.f();
			}
		}
		else if (like)
		{
			folder.g();
		}
	}

	/**
	 * 绑定下拉刷新监听
	 */
	private void bindRefreshListener()
	{
		scrollView.setOnRefreshListener(this);
	}

	/**
	 * 获取下一页的位置
	 * 
	 * @return 下一页位置
	 */
	private int getNextPage()
	{
		return getCurrentPage() + 1;
	}

	/**
	 * 获取当前页面位置
	 * 
	 * @return 当前页面位置
	 */
	private int getCurrentPage()
	{
		return currentPage;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		System.out.println("  totalPage:" + totalPage + "  currentPage:" + currentPage);
		// Once every page is in, for example totalPage 3 and currentPage 3, one more fetch still
		// starts and pull-to-refresh is switched off so that no further pulls arrive.
		if (totalPage != 0 && totalPage <= currentPage)
		{
			scrollView.setRefreshing();
			loading = true;
			new Thread(this).start();
			scrollView.setPullToRefreshEnabled(false);
		}
		else if (!loading)
		{
			scrollView.setRefreshing();
			loading = true;
			new Thread(this).start();
		}
		else
		{
			scrollView.onRefreshComplete();
		}
	}

	@Override
	public void run()
	{
		loading = true;
		loadPageData();
		loading = false;
	}

	/**
	 * 载入分类数据
	 * 
	 */
	private synchronized void loadPageData()
	{
		// loadPageData is synchronized, so two workers started close together build and send their
		// requests one after the other.
		List<AppInfo> installedApps = MainActivity.instance.q().k().a;
		AsyncRepository repo = LauncherFactory.getAsyncRepository(4);
		String json = LauncherFactory.getAppJsonBuilder().serialize(folder.getInfo()).toString();
		String js2 = LauncherFactory.getAppJsonBuilder().serializeAppList(installedApps).toString();
		ConfigInfo configInfo = new ConfigInfo(apiUrl, apiKey, null);
		List<ConfigInfo.ConfigItem> items = new ArrayList<ConfigInfo.ConfigItem>();
		PhoneInfo pi = PhoneInfo.getInstance(context);
		items.add(new ConfigInfo.ConfigItem("ximei", pi.getDeviceId()));
		items.add(new ConfigInfo.ConfigItem("mac", pi.getMacAddress()));
		items.add(new ConfigInfo.ConfigItem("classid", String.valueOf(folder.getInfo().a)));
		items.add(new ConfigInfo.ConfigItem("page", String.valueOf(getNextPage())));
		items.add(new ConfigInfo.ConfigItem("jsonapplist", json));
		items.add(new ConfigInfo.ConfigItem("installapplist", js2));
		configInfo.setItems(items);
		logDebug("ximei = " + pi.getDeviceId());
		logDebug("mac = " + pi.getMacAddress());
		logDebug("classID = " + String.valueOf(folder.getInfo().a));
		logDebug("page = " + String.valueOf(getNextPage()));
		logDebug("jsonapplist =" + json);
		logDebug("installAppList =" + js2);
		String obj = "";
		// Only for the ZH language is the repository queried; the refresh-complete task at the end
		// runs either way.
		if (AndroidUtils.getLanguage(context) == AndroidUtils.Language.ZH)
		{
			obj = (String) repo.get(configInfo);
		}
		System.out.println("分类数据：obj：" + obj);
		try
		{
			JSONObject jsons = new JSONObject(obj);
			// totalPage is read from the reply before the list is parsed, so it changes even if
			// parsing the list then throws.
			totalPage = jsons.getInt("totalPage");
			List<DownloadInfo> list = new AppInfoListParser().parseAppInfoList(obj, null);
			applyFolderId(list);
			if (list != null)
			{
				// The counter advances only on a parsed list: the request sends currentPage + 1,
				// so the first success moves it from 0 to 1 and the next request sends page 2.
				currentPage++;
				// Views are touched only through posted tasks, which run on the scroll view's UI
				// thread rather than on this worker.
				scrollView.postDelayed(new ShowItemsTask(this, list), 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Posted outside the try so the pull indicator is closed even after a failed request or
		// parse.
		scrollView.post(new RefreshCompleteTask(this));
	}

	/**
	 * 为每个应用设置所属文件夹id号
	 * 
	 * @param list
	 */
	private void applyFolderId(List<DownloadInfo> list)
	{
		// Overwrites each entry's status with the folder info's k value cast to int.
		for (DownloadInfo app : list)
		{
			app.setStatus((int) folder.getFolderIcon().getFolderInfo().k);
		}
	}

	/**
	 * Runs on the UI thread via ShowItemsTask. The first batch creates the adapter; later batches
	 * add only the entries the adapter does not already contain, compared by equals.
	 */
	final void showRecommendations(List<DownloadInfo> items)
	{
		if (adapter == null)
		{
			adapter = new RecommendAppAdapter(context, items, folder);
			if (gridView == null)
			{
				gridView = (MyGridView) scrollView.findViewById(R.id.gv_recommend);
			}
			gridView.setAdapter(adapter);
		}
		else
		{
			if (gridView == null)
			{
				gridView = (MyGridView) scrollView.findViewById(R.id.gv_recommend);
				gridView.setAdapter(adapter);
			}
			for (DownloadInfo item : items)
			{
				if (!adapter.getApps().contains(item))
					adapter.add(item);
			}
			adapter.notifyDataSetChanged();
		}
		refreshFolder();
		// Only a batch of more than four entries scrolls to the bottom, 500 ms after the grid
		// update.
		if (items.size() > 4)
			// 最后要定位到底部
			gridView.postDelayed(new ScrollToBottomTask(this), 500);
	}

	/**
	 * 
	 * 重置状态
	 */
	public void reset()
	{
		// Dropping the adapter makes the next showRecommendations build a new one instead of
		// appending to the old one.
		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
			gridView.clearAnimation();
		}
		currentPage = 0;
		totalPage = 0;
		loading = false;
	}
	
	void logDebug(String msg) {
		Logger.logInfo(getClass().toString(), msg);
	}
}
