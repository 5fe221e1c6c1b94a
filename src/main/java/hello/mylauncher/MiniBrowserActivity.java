/*
 * Shows one web page in a full-screen WebView with a title bar, close and menu buttons, and an
 * error layout that replaces the page when loading fails. onCreate reads the url and an AppInfo
 * from the launching intent, builds the views, attaches the listeners and loads the url.
 * BrowserWebViewClient and BrowserChromeClient receive this activity. showError stores the failed
 * address on the error layout for the long-press toast and the retry listener. A four-item
 * operation menu is toggled from the right button, and Back closes it first.
 */
package hello.mylauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.e;

import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.PopupUtil;
import com.balysv.materialripple.MaterialRippleLayout;

public class MiniBrowserActivity extends BaseActivity implements OnClickListener, OnLongClickListener {

	private ImageView ib_left = null;
	private ImageView ib_rigth = null;
	TextView tv_ab_title = null;

	View menu = null;

	WebView webView = null;
	WebSettings webSetting = null;
	/**
	 * Replaced in loadUrl by whatever title the WebView reports at that moment.
	 */
	String title = "MiniMarket";

	private View errorlayout = null;

	ProgressBar progressBar = null;

	/**
	 * init overwrites this with the intent's "url" extra before onCreate calls loadUrl.
	 */
	String url = "http://m.market.example";
	/**
	 * The last address passed to loadUrl.
	 */
	String cacheUrl = null;
	String errorUrl;
	private AppInfo appInfo = null;

	/**
	 * Created by the field initializers before onCreate, and attached to the WebView only in
	 * setListener; onDestroy clears both references.
	 */
	private WebViewClient webview_client = new BrowserWebViewClient(this);
	private WebChromeClient web_chrome_client = new BrowserChromeClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, R.layout.activity_mini_browser_main, null);
		setContentView(view);
		// init must run before loadUrl, because it replaces the default url and finds the views
		// that loadUrl uses.
		init();
		blur(view, null);
		setListener();

		loadUrl(url);
	}

	private void init() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		appInfo = (AppInfo) intent.getSerializableExtra("bean");
		initView();
		logMessage("url = " + url);
	}

	private void initView() {
		initActionBar();
		initWebView();
		initError();
		initMoreMenu();
	}

	private void startBlur() {
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ib_left = (ImageView) findViewById(R.id.btn_left);
		ib_left.setImageResource(R.drawable.mini_browser_shut_selector);
		ib_rigth = (ImageView) findViewById(R.id.btn_right);
		ib_rigth.setImageResource(R.drawable.mini_browser_menu_selector);
		tv_ab_title = (TextView) findViewById(R.id.tv_ab_title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	/**
	 * 初始化webView
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);

		webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(false);// 阻止webview放大
		webSetting.setJavaScriptEnabled(true);// 支持js
		webView.requestFocusFromTouch();// 获取焦点
		webView.clearCache(true); // 清除缓存
		webView.clearHistory();// 清除历史记录
		webSetting.setSupportMultipleWindows(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSetting.setBlockNetworkImage(false);
		// Uses a cached copy whenever one exists, even if stale, and goes to the network only
		// otherwise. Since the cache was just cleared, the first load goes to the network.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setNeedInitialFocus(false);
		webView.setOnTouchListener(new MenuTouchListener(MiniBrowserActivity.this));
	}

	/**
	 * 初始化error
	 */
	private void initError() {
		TextView tv_not_network = (TextView) findViewById(R.id.tv_not_network);
		ImageView iv_not_data = (ImageView) findViewById(R.id.iv_not_data);
		tv_not_network.setText(R.string.not_network);
		iv_not_data.setImageResource(R.drawable.not_network);
		// Its tag later holds the failed address set by showError.
		errorlayout = findViewById(R.id.error);
	}

	/**
	 * 初始化menu
	 */
	private void initMoreMenu() {
		menu = findViewById(R.id.operation_menu);
		menu.setVisibility(View.GONE);
		// One row is built per icon, so this string array needs at least four entries or the
		// indexing below throws.
		String[] menu_text_list = getResources().getStringArray(R.array.mini_browser_menu);
		int[] menu_image_list = { R.drawable.operation_sign_copy_selector, R.drawable.operation_sign_back_selector,
				R.drawable.operation_sign_refresh_selector, R.drawable.operation_sign_share_selector };
		LinearLayout container = (LinearLayout) menu.findViewById(R.id.scroll_content);
		View itemView = null;
		TextView tv_menu_text = null;
		ImageView tv_menu_image = null;
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < menu_image_list.length; i++) {
			itemView = inflater.inflate(R.layout.mini_browser_operation_item, null);
			tv_menu_text = (TextView) itemView.findViewById(R.id.tv_text);
			tv_menu_image = (ImageView) itemView.findViewById(R.id.iv_sign);

			tv_menu_text.setText(menu_text_list[i]);
			tv_menu_image.setImageResource(menu_image_list[i]);
			container.addView(itemView);
		}

		// Rows are read back by position and cast to FrameLayout. So the row layout's root must be
		// a FrameLayout, and copy, back, refresh, share must match the order of both arrays.
		final FrameLayout ll_copy = (FrameLayout) container.getChildAt(0);
		final FrameLayout ll_back = (FrameLayout) container.getChildAt(1);
		final FrameLayout ll_refresh = (FrameLayout) container.getChildAt(2);
		final FrameLayout ll_share = (FrameLayout) container.getChildAt(3);

		// A single listener serves all four rows and is given each row so it can tell them apart.
		ShareMenuClickListener shareMenuClickListener = new ShareMenuClickListener(this, ll_copy, ll_back, ll_refresh, ll_share);

		int radioFalseColor = getResources().getColor(R.color.big_ripple_color_click_false);
		MaterialRippleLayout.on(ll_copy).rippleColor(radioFalseColor).rippleAlpha((float) 0.3).rippleOverlay(true).create();
		MaterialRippleLayout.on(ll_back).rippleColor(radioFalseColor).rippleAlpha((float) 0.3).rippleOverlay(true).create();
		MaterialRippleLayout.on(ll_refresh).rippleColor(radioFalseColor).rippleAlpha((float) 0.3).rippleOverlay(true).create();
		MaterialRippleLayout.on(ll_share).rippleColor(radioFalseColor).rippleAlpha((float) 0.3).rippleOverlay(true).create();

		ll_copy.setOnClickListener(shareMenuClickListener);
		ll_back.setOnClickListener(shareMenuClickListener);
		ll_refresh.setOnClickListener(shareMenuClickListener);
		ll_share.setOnClickListener(shareMenuClickListener);
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		// A long press toasts the address that showError stored as the tag; a tap goes to
		// ErrorRetryListener.
		errorlayout.setOnLongClickListener(this);
		errorlayout.setOnClickListener(new ErrorRetryListener(MiniBrowserActivity.this));

		ib_left.setOnClickListener(this);
		ib_rigth.setOnClickListener(this);
		webView.setWebViewClient(webview_client);
		webView.setWebChromeClient(web_chrome_client);
	}

	/**
	 * 加载网页
	 * 
	 * @param url
	 *            传入的网页url
	 */
	public void loadUrl(final String url) {
		// errorlayout is null only before initError has run.
		if (errorlayout != null) {
			hideErrorPage();
		}

		webView.loadUrl(url);
		title = webView.getTitle();
		tv_ab_title.setText(title);
		this.cacheUrl = url;
	}

	/**
	 * Shows the error page first, then tags it with the address for the long press.
	 */
	final void showError(final String errorUrl) {
		showErrorPage();
		errorlayout.setTag(errorUrl);
	}

	/**
	 * 显示errorpage
	 */
	public void showErrorPage() {
		// The error page and the WebView are always switched together, so only one of them is
		// visible.
		errorlayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏errorpage
	 */
	public void hideErrorPage() {
		errorlayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_left) {
			back();
		} else if (v == ib_rigth) {
			// The right button toggles the menu panel between GONE and VISIBLE.
			if (menu.getVisibility() == View.GONE)
				menu.setVisibility(View.VISIBLE);
			else
				menu.setVisibility(View.GONE);
		}
	}

	private void back() {
		finish();
		startAlphaEnterAnimation();
	}

	@Override
	public boolean onLongClick(View v) {
		// The tag is the address set by showError. Returning false reports the long press as not
		// consumed.
		String address = (String) v.getTag();
		toast(address);
		return false;
	}

	private void createDialog(Context context, View view) {
		LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pw_item_four_sign, null);
		// The popup drops below the view, shifted down by 15% of its height; a 200 px view gives a
		// 30 px offset.
		PopupWindow popupWindow = PopupUtil.showDropDownWithOffset(context, container, view, 0, (int) (view.getHeight() * 0.15));

		String[] texts = getResources().getStringArray(R.array.mini_browser_menu);

		// Rows are the children at 0, 2, 4 and 6, each with its text as child 1. The texts come in
		// the same order as the side menu's.
		RelativeLayout ll_1 = (RelativeLayout) container.getChildAt(0);
		TextView title = (TextView) ll_1.getChildAt(1);
		title.setText(texts[0]);

		RelativeLayout ll_2 = (RelativeLayout) container.getChildAt(2);
		TextView desc = (TextView) ll_2.getChildAt(1);
		desc.setText(texts[1]);

		RelativeLayout ll_3 = (RelativeLayout) container.getChildAt(4);
		TextView score = (TextView) ll_3.getChildAt(1);
		score.setText(texts[2]);

		RelativeLayout ll_4 = (RelativeLayout) container.getChildAt(6);
		TextView mode = (TextView) ll_4.getChildAt(1);
		mode.setText(texts[3]);

		PopupMenuClickListener listener = new PopupMenuClickListener(this, ll_1, context, ll_2, ll_3, ll_4, popupWindow);
		ll_1.setOnClickListener(listener);
		ll_2.setOnClickListener(listener);
		ll_3.setOnClickListener(listener);
		ll_4.setOnClickListener(listener);
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu first, then walks back through the WebView history, and only then
		// closes the activity.
		if (menu.getVisibility() == View.VISIBLE)
			menu.setVisibility(View.GONE);
		else if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			this.back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		e.a(this);
		com.umeng.a.b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		e.b(this);
		com.umeng.a.b_2.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webview_client = null;
		web_chrome_client = null;
	}
}
