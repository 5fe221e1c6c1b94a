/*
 * Shows the launcher's apps as a grid of icons, leaving out any whose package AppSource reports,
 * plus a row of apps listed in the ShortcutStore that are matched back to installed apps by
 * package and title. Tapping a grid icon opens an AppIconMenu overlay and posts an
 * ApplyIconRunnable. Results coming back from AppIconChooseActivity with code 20150629 or 20015
 * are passed to that menu, and then refresh() redraws both lists. Tapping an icon in the hidden
 * row clears its g flag, updates the store, refreshes the lists and places the app on the desktop
 * through LauncherModel. Both load paths read the app collection through MainActivity.instance.
 */
package hello.mylauncher.appiconmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.b_2;
import com.android.launcher3.dd;
import com.android.launcher3.fw;
import com.android.launcher3.ii;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apps.AppSource;
import hello.mylauncher.apps.AppSourceFactory;
import hello.mylauncher.appiconmanager.adapter.AppIconAdapter;
import hello.mylauncher.appiconmanager.view.AppIconMenu;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.setting.activity.LauncherSettingActivity;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;
import hello.mylauncher.util.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class AppIconBrowseActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	MyGridView gridView;
	private ImageView backButton;
	private TextView titleView;
	private ImageView rightButton;
	private ScrollView scrollView;
	AutoAlphaHeadLayout headLayout;
	LinearLayout hiddenPanel;
	/**
	 * Rebuilt on every refreshHiddenApps call. It holds the launcher collection's own AppInfo
	 * objects, not the stored records, in reversed store order.
	 */
	private List<AppInfo> hiddenItems;
	private AppIconAdapter iconAdapter = null;
	private ViewGroup contentView = null;
	/**
	 * The single overlay menu currently attached, replaced on each grid tap. onActivityResult
	 * forwards chooser results to it.
	 */
	AppIconMenu menu = null;
	private ShortcutStore iconManager = null;

	private MyGridView hiddenGridView = null;
	private AppIconAdapter hiddenAdapter = null;
	private HiddenItemClickListener hiddenItemListener = null;
	private TextView hiddenTitle = null;
	/**
	 * Taken from the "come_on_Launcher" extra. It decides in exit() whether the settings screen is
	 * reopened.
	 */
	private boolean comeFromLauncher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(this, R.layout.activity_app_icon_main, null);
		View hiddenView = View.inflate(this, R.layout.app_icon_hidden, null);

		headLayout = AutoAlphaHeadLayout.create(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		headLayout.addView(contentView);
		headLayout.addOverlay(hiddenView);

		setContentView(headLayout);

		// iconManager must exist before loadLauncherItems, because refreshHiddenApps reads the
		// store. initViews must also run before loading and binding, since both use the views it
		// looks up.
		initManagers();
		readIntentExtras();
		initViews();

		loadLauncherItems();
		bindListeners();
		blur(headLayout, null);
		com.baidu.mobstat.e.a(this, "icon_open", "eventLabel", 1);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		comeFromLauncher = intent.getBooleanExtra("come_on_Launcher", false);
	}

	private void initManagers() {
		iconManager = LauncherFactory.getShortcutStore(this);
		hiddenItemListener = new HiddenItemClickListener();
	}

	private void initViews() {
		hiddenPanel = (LinearLayout) findViewById(R.id.ll_hidden_app);
		TextView hiddenTitleLabel = (TextView) hiddenPanel.findViewById(R.id.tv_hidden_title);
		HorizontalScrollView hiddenScrollView = (HorizontalScrollView) hiddenPanel.findViewById(R.id.hs_scrollview);
		hiddenTitleLabel.setBackgroundColor(getResources().getColor(R.color.setting_app_icon_manager_hidden_list_bg_color));
		hiddenScrollView.setBackgroundColor(getResources().getColor(R.color.setting_app_icon_manager_hidden_list_bg_color));

		contentView = (ViewGroup) findViewById(R.id.content);
		backButton = (ImageView) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_ab_title);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_auto_alpha);
		titleView.setText(getString(R.string.setting_app_icon_manager_title));
		BrowseBackClickListener browseBackClickListener = new BrowseBackClickListener(this);
		backButton.setOnClickListener(browseBackClickListener);
		rightButton.setVisibility(View.GONE);

		gridView = (MyGridView) findViewById(R.id.gv_app_icon);
		hiddenGridView = (MyGridView) findViewById(R.id.gv_hs_app_icon);

		hiddenPanel.setVisibility(View.GONE);

		hiddenTitle = (TextView) findViewById(R.id.tv_hidden_title);
	}

	private void loadLauncherItems() {
		MainActivity launcher = MainActivity.instance;
		// With no launcher instance nothing is loaded, so iconAdapter stays null and the grid
		// stays empty.
		if (launcher != null) {
			b_2 appInfoCollection = launcher.q()
					.k();

			ArrayList<AppInfo> items = new ArrayList<AppInfo>(
					appInfoCollection.a);
			if(items == null || items.size() < 0){
				return;
			}
			// Matches are collected first and removed in a second pass. Removing from items inside
			// the for-each would throw ConcurrentModificationException.
			ArrayList<AppInfo> deskTopItems = new ArrayList<AppInfo>();
			AppSource appSource = AppSourceFactory.getSource(this);
			for(AppInfo info : items){
				boolean inDesktop = appSource.hasItem(info.d.getPackageName());
				if(inDesktop){
					deskTopItems.add(info);
				}
			}
			for(AppInfo info : deskTopItems){
				items.remove(info);
			}

			iconAdapter = new AppIconAdapter(this, items);
			gridView.setAdapter(iconAdapter);
			gridView.setScroll(false);
			refreshHiddenApps();
		}
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(this);
		hiddenTitle.setOnClickListener(this);
		gridView.setOnTouchListener(new BrowseTouchListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		if (menu != null) {
			headLayout.removeView(menu);
		}
		// Only one menu overlay exists at a time: the previous one is detached above before a new
		// one, sized to the grid's width, is added.
		menu = AppIconMenu.create(this, view, gridView.getWidth());
		menu.setBackgroundColor(getResources().getColor(R.color.setting_app_icon_manager_menu_bg_color));
		headLayout.addOverlay(menu);
		// Posting defers applying the icon to a later turn of the handler's queue, after the
		// overlay has been added.
		getHanlder().post(new ApplyIconRunnable(this, position));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost, and pins the scroll view to
		// the top.
		scrollView.scrollTo(0, 0);
		scrollView.setScrollY(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes are set by AppIconChooseActivity: 20150629 for an icon picked from its grid,
		// 20015 for a gallery image. Either is handed to the menu created by the last onItemClick.
		if (resultCode == 20150629) {
			menu.setOnActivityResult(data);
			refresh();
		} else if (resultCode == 20015) {
			menu.setOnActivityResultFormPick(data);
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Redraws the main grid in place and rebuilds the hidden row from the store. After
	 * clearAdapter, iconAdapter is null, so neither list visibly changes.
	 */
	public void refresh() {
		if (iconAdapter != null)
			iconAdapter.notifyDataSetChanged();
		refreshHiddenApps();
	}

	private void refreshHiddenApps() {
		List<AppInfo> list = iconManager.loadShortcuts();
		hiddenItems = null;
		hiddenItems = new ArrayList<AppInfo>();
		if (list != null && list.size() > 0) {
			b_2 appInfoCollection = MainActivity.instance.q()
					.k();
			if (appInfoCollection.a != null &&
					appInfoCollection.a.size() > 0) {
				// keep only hidden apps that still match an installed app by package and title
				for (AppInfo info : list) {
					// The break stops at the first match, so each stored record adds at most one
					// app. Records with no installed match are dropped, and duplicate records add
					// the same app twice.
					for (AppInfo info1 : appInfoCollection.a) {
						String pkg1 = info1.a.getComponent().getPackageName();
						String pkg2 = info.a.getComponent().getPackageName();
						CharSequence cls1 = info1.v;
						CharSequence cls2 = info.v;
						if (pkg1.equals(pkg2) &&
								cls1.equals(cls2)) {
							hiddenItems.add(info1);
							break;
						}
					}
				}
			}
		}
		// The hidden row is only touched while the main grid has items. With no matches it is
		// cleared and hidden only if it was filled before; otherwise it keeps its current
		// visibility.
		if (iconAdapter != null && iconAdapter.getCount() > 0) {
			if (hiddenItems != null && hiddenItems.size() > 0) {
				if (hiddenAdapter != null)
					hiddenAdapter.clear();
				Collections.reverse(hiddenItems);
				hiddenAdapter = new AppIconAdapter(this, hiddenItems);
				hiddenAdapter.setDimHiddenItems(false);
				// Each hidden app gets a quarter of the screen width and its own column, so the
				// grid is one row. For example, on a 1080 px screen with 3 apps, 1080/4 = 270,
				// giving 810 px and 3 columns.
				int width = AndroidUtils.getScreenWidth(this)/4 * hiddenAdapter.getCount();
				hiddenGridView.setNumColumns(hiddenAdapter.getCount());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				hiddenGridView.setLayoutParams(params);
				hiddenGridView.setAdapter(hiddenAdapter);
				hiddenGridView.setOnItemClickListener(hiddenItemListener);
				hiddenPanel.setVisibility(View.VISIBLE);
			} else if (hiddenAdapter != null) {
				hiddenAdapter.clear();
				hiddenPanel.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (hiddenTitle == v) {
			// Tapping the title shows or hides the panel.
			if (hiddenPanel.getVisibility() == View.GONE)
				hiddenPanel.setVisibility(View.VISIBLE);
			else
				hiddenPanel.setVisibility(View.GONE);

		}
	}

	/**
	 * Only hides the soft keyboard for headLayout.
	 */
	public void applyHeaderBlur() {
		AndroidUtils.hideSoftInput(headLayout, this);
	}

	/**
	 * Places appInfo in the first empty cell found on the existing screens, adding a screen when
	 * none is free. It then writes the item and the screen list through LauncherModel and asks the
	 * launcher to bind the new item.
	 */
	public void addToDesktop(AppInfo appInfo) {
		LauncherModel.b(this, appInfo);
		ArrayList<Long> screenList = new ArrayList<Long>();
		ArrayList<ii> workspaceItems = new ArrayList<ii>();
		ArrayList<Long> screenIds = new ArrayList<Long>();
		// TreeMap iterates its keys in ascending order, so screenIds follows key order.
		TreeMap<Integer, Long> screenApps = LauncherModel.b(this);
		Iterator<Integer> iter = screenApps.keySet().iterator();
		while (iter.hasNext()) {
			screenIds.add((long) screenApps.get(iter.next()));
		}
		final String name = appInfo.v.toString();
		final Intent intent = appInfo.a;
		// The search is passed 1 when screens exist and 0 when none do. The retry below reuses the
		// same flag.
		boolean findEmptyCellInExistScreen = !screenIds.isEmpty();
		Pair<Long, int[]> coords = LauncherModel.a(this, name,
				intent, findEmptyCellInExistScreen ? 1 : 0, screenIds);
		if (coords == null) {
			LauncherProvider launcherProvider = fw.g();
			int extra = 1;
			// Every branch creates exactly one screen. No screens gives extra = 1; one screen
			// gives 2 - 1 = 1; three screens give 2 - 3 = -1, which Math.max raises to 1.
			int screenNeeded = findEmptyCellInExistScreen ? extra + 1 - screenIds.size() : extra;
			for (int i = Math.max(1, screenNeeded); i > 0; i--) {
				long screenId = launcherProvider.b();
				screenIds.add(screenId);
				// screenList receives only the newly created ids, while screenIds holds old and
				// new ids together.
				screenList.add(screenId);
			}
			coords = LauncherModel.a(this, name, intent,
					findEmptyCellInExistScreen ? 1 : 0, screenIds);
		}
		// If no cell is found even after adding a screen, the method fails with this exception.
		if (coords == null) {
			throw new RuntimeException("Coordinates should not be null");
		}

		ii si = new ii(appInfo);
		// -100 is the desktop container
		LauncherModel.a(this, si, -100L, coords.first, coords.second[0], coords.second[1], false);
		workspaceItems.add(si);

		// Writes the full screen list, including any screen added above.
		LauncherModel.a(this, screenIds);
		if (!workspaceItems.isEmpty()) {
			ArrayList<dd> addAnimated = new ArrayList<dd>();
			ArrayList<dd> addNotAnimated = new ArrayList<dd>();
			if (!workspaceItems.isEmpty()) {
				// Items whose n equals the last item's n go to the animated list. With the single
				// item added here, it is always animated.
				long lastScreenId = workspaceItems.get(workspaceItems.size() - 1).n;
				for (dd item : workspaceItems) {
					if (item.n == lastScreenId) {
						addAnimated.add(item);
					} else {
						addNotAnimated.add(item);
					}
				}
			}
			MainActivity.instance.a(screenList, addNotAnimated, addAnimated, null);
		}
	}

	public void toggleHidden(AppInfo appInfo) {
		// 隐藏时已存下该组件的记录（AppIconMenu.saveIcon），这里按组件更新它的 hidden（= appInfo.g）；
		// 图标留空，当前图标不会被存成自定义图标
		AppInfo record = new AppInfo(appInfo);
		record.b = null;
		iconManager.deleteShortcut(record);
		// The broadcast carries the package under "pkg", so receivers of this action know which
		// app changed.
		sendBroadcast(new Intent("hello_mylauncher_receiver_appicon_refresh")
				.putExtra("pkg", appInfo.a.getComponent().getPackageName()));
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open hidden panel; only the next one leaves the screen.
		if (hiddenPanel != null && hiddenPanel.getVisibility() == View.VISIBLE)
			hiddenPanel.setVisibility(View.GONE);
		else
			exit();
	}

	final void exit() {
		// When opened from the launcher, the settings screen is started again with a slide;
		// otherwise the screen just fades out.
		if (comeFromLauncher) {
			startActivity(new Intent(this, LauncherSettingActivity.class));
			finish();
			animateOut();
		} else {
			finish();
			overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.e.a(this);
		com.umeng.a.b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.e.b(this);
		com.umeng.a.b_2.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearAdapter();
	}

	/**
	 * Empties the grid's adapter and drops it, so later refresh calls skip the grid.
	 */
	public void clearAdapter() {
		if (iconAdapter != null) {
			iconAdapter.clear();
			iconAdapter = null;
		}
	}

	public void animateIn() {
		overridePendingTransition(R.anim.translate_100_0, R.anim.translate_0__100);
	}

	private void animateOut() {
		overridePendingTransition(R.anim.translate__100_0, R.anim.translate_0_100);
	}

	private class HiddenItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppInfo appInfo = (AppInfo) hiddenGridView.getItemAtPosition(position);
			// g is cleared before toggleHidden, so the store update and the desktop placement both
			// work from the unhidden value. refresh() then removes the app from the hidden row
			// before it is added to the desktop.
			appInfo.g = false;
			toggleHidden(appInfo);
			refresh();
			addToDesktop(appInfo);
		}
	}
}
