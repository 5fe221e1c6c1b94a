/*
 * Hosts three search pages (main, local and web), each a fragment in its own FrameLayout, and
 * switches between them by making one layout visible with a fade-in while the other two go GONE.
 * The launching intent picks the first page: news_words opens a web search after a delay,
 * main_news_words prefills the main page, and anything else shows the main page. A registered
 * receiver turns news-words broadcasts into runnables on the UI thread that open the web or main
 * page. Back steps through web history, then back to main, then finishes; finish drops all
 * fragments, and onDestroy unregisters the receiver.
 */
package hello.mylauncher.widget.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.widget.search.fragment.SearchLocalFragment;
import hello.mylauncher.widget.search.fragment.SearchMainFragment;
import hello.mylauncher.widget.search.fragment.SearchWebFragment;

import java.io.File;

public class WidgetSearchActivity extends BaseActivity {

	/**
	 * widget热词切换更换
	 */
	public static String newsWordsAction = "HELLO_MYLAUNCHER_NEWS_WORDS_UPDATE";

	/**
	 * 主界面点击搜索后的action
	 */
	public static String mainNewsWordsAction = "HELLO_MYLAUNCHER_MAIN_NEWS_WORDS_UPDATE";

	private FrameLayout mainLayout;

	private FrameLayout localLayout;

	private FrameLayout webLayout;

	/**
	 * 接收搜索词更新广播的接收器
	 **/
	private NewsWordsReceiver newsReceiver;

	/**
	 * Read by SearchBaseFragment.applyHeadColor through Color.parseColor, so it must stay a valid
	 * colour string; onCreate sets it again on every creation.
	 */
	public static String highlightColor = "#74a1ed";

	private SearchMainFragment mainFragment;

	private SearchWebFragment webFragment;

	private SearchLocalFragment localFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View container = View.inflate(this, R.layout.search_activity, null);
		setContentView(container);

		// Fetch high light color.
		highlightColor = "#74a1ed";

		// The private icons directory is created if needed before WebIconDatabase is opened on
		// that path.
		String iconPath = this.getDir("icons", Context.MODE_PRIVATE).getPath();
		File file = new File(iconPath);
        if (!file.exists()) {
            file.mkdirs();
        }
		WebIconDatabase.getInstance().open(iconPath);

		mainLayout = (FrameLayout) container.findViewById(R.id.fl_search_activity_main);
		localLayout = (FrameLayout) container.findViewById(R.id.fl_search_activity_local);
		webLayout = (FrameLayout) container.findViewById(R.id.fl_search_activity_web);
		mainLayout.setVisibility(View.VISIBLE);
		localLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.GONE);

		// Local and web fragments are attached up front; the main fragment is created lazily by
		// showMainSearch, which handleIntent reaches in its non-widget branches.
		if (localFragment == null) {
			localFragment = new SearchLocalFragment();
			getFragmentManager().beginTransaction().replace(R.id.fl_search_activity_local, localFragment).commit();
		}
		if (webFragment == null) {
			webFragment = new SearchWebFragment();
			getFragmentManager().beginTransaction().replace(R.id.fl_search_activity_web, webFragment).commit();
		}
		// handleIntent runs before the receiver is registered, so the first page is chosen from
		// the launching intent alone.
		handleIntent();
		registerNewsReceiver();
	}

	/**
	 * 注册更换搜索词的广播接收器
	 */
	private void registerNewsReceiver() {
		newsReceiver = new NewsWordsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(newsWordsAction);
		filter.addAction(mainNewsWordsAction);
		this.registerReceiver(newsReceiver, filter);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		String newsWord = intent.getStringExtra("news_words");
		String mainNewsWords = intent.getStringExtra("main_news_words");
		// A widget launch waits 200 ms before opening the web page; e.g. news_words "abc" leads
		// SearchOnStartRunnable to store engine position 0 and call showWebSearch("abc").
		if (!TextUtils.isEmpty(newsWord)) {
			// 从widget启动
			getHanlder().postDelayed(new SearchOnStartRunnable(this, newsWord), 200);
		} else if (!TextUtils.isEmpty(mainNewsWords)) {
			showMainSearch();
			mainFragment.setSearchText(mainNewsWords);
		} else {
			showMainSearch();
		}

	}

	public void showLocalSearch() {
		localLayout.setVisibility(View.VISIBLE);
		localLayout.startAnimation(createFadeAnimation());
		mainLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.GONE);
		// onCreate already attaches a local fragment, so this branch only runs after
		// removeFragments has cleared the field.
		if (localFragment == null) {
			localFragment = new SearchLocalFragment();
			this.getFragmentManager().beginTransaction().replace(R.id.fl_search_activity_local, localFragment).commit();
		}

		localFragment.applyHeadColor();
		localFragment.onActivate(this);
	}

	private Animation createFadeAnimation() {
		return AnimationUtils.loadAnimation(this, R.anim.alpha_50_100);
	}

	public void showWebSearch(String text) {
		webLayout.setVisibility(View.VISIBLE);
		webLayout.startAnimation(createFadeAnimation());
		mainLayout.setVisibility(View.GONE);
		localLayout.setVisibility(View.GONE);
		if (webFragment == null) {
			webFragment = new SearchWebFragment();
			this.getFragmentManager().beginTransaction().replace(R.id.fl_search_activity_web, webFragment).commit();
		}
		webFragment.applyHeadColor();
		// The text goes both into the fragment's input and to openSearch, which also receives this
		// activity.
		webFragment.handleInputText(text);
		webFragment.openSearch(this, text);
	}

	public void showMainSearch() {
		// Any exception while creating or showing the main page is printed and swallowed, leaving
		// the layouts as they were at that point.
		try {
			if (mainFragment == null) {
				mainFragment = new SearchMainFragment();
				this.getFragmentManager().beginTransaction().replace(R.id.fl_search_activity_main, mainFragment).commit();
			}
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.startAnimation(createFadeAnimation());
			localLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.GONE);
			mainFragment.onActivityAttached(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeFragments() {
		if (mainFragment != null) {
			this.getFragmentManager().beginTransaction().remove(mainFragment).commit();
			mainFragment = null;
		}

		if (localFragment != null) {
			this.getFragmentManager().beginTransaction().remove(localFragment).commit();
			localFragment = null;
		}
		if (webFragment != null) {
			this.getFragmentManager().beginTransaction().remove(webFragment).commit();
			webFragment = null;
		}
	}

	@Override
	public void onBackPressed() {
		// On the web page, back has three steps: stop a load in progress, else go back in WebView
		// history, else clear and reset the WebView while the web layout stays visible.
		if (webLayout.getVisibility() == View.VISIBLE) {
			if (webFragment.isLoading()) {
				webFragment.stopWebLoading();
			} else if (webFragment.canGoBackInWebView()) {
				webFragment.goBackInWebView();
			} else {
				webFragment.clearWebData();
				webFragment.resetWebView();
			}
		} else {
			// From the local page, back returns to main; only from main does it finish, with a
			// fade transition.
			if (mainLayout.getVisibility() != View.VISIBLE) {
				showMainSearch();
			} else {
				finish();
				overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
			}
		}
	}

	@Override
	public void finish() {
		// Fragments are removed and their fields nulled before super.finish, so a later show call
		// would create new ones.
		removeFragments();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (newsReceiver != null) {
			unregisterReceiver(newsReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	class NewsWordsReceiver extends BroadcastReceiver {

		/**
		 * Lets the runnables reach the enclosing activity through receiver.activity.
		 */
		final WidgetSearchActivity activity = WidgetSearchActivity.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only newsWordsAction is acted on here, and the work is handed to the UI thread
			// through runOnUiThread.
			if (intent.getAction().equals(newsWordsAction)) {
				runOnUiThread(new NewsWordsUpdateRunnable(this, intent));
			}
		}
	}

}
