/*
 * Shows every launcher app's icon, without titles and in reversed order, so one can be chosen as a
 * replacement icon. The choice goes back to the caller through setResult. Before display, apps
 * with no bitmap in j get one from the ShortcutStore by package and class; onDestroy recycles and
 * clears those bitmaps on the same shared list. A grid tap returns the chosen bitmap with code
 * 20150629, and a gallery image from launchPicker returns with code 20015. A toolbar button
 * toggles an overlay of two entries handled by ChooseClickListener.
 */
package hello.mylauncher.appiconmanager.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.appiconmanager.adapter.AppIconAdapter;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;
import com.balysv.materialripple.MaterialRippleLayout;
import hello.mylauncher.util.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppIconChooseActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	MyGridView gridView;
	private ImageView backButton;
	private TextView titleView;
	private ImageView moreButton;
	private ScrollView scrollView;
	FrameLayout operationMenu = null;
	/**
	 * Read from the "component" and "title" extras in readIntent.
	 */
	ComponentName targetComponent = null;
	String title = null;
	private AppIconAdapter iconAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(this, R.layout.activity_app_icon_choose_main, null);
		View menuView = View.inflate(this, R.layout.operation_menu, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A top margin equal to the action-bar height keeps the overlay below the bar.
		params.topMargin = (int) getResources().getDimension(R.dimen.action_bar_height);
		menuView.setLayoutParams(params);
		AutoAlphaHeadLayout headLayout = AutoAlphaHeadLayout.create(this);
		headLayout.addView(contentView);
		headLayout.addOverlay(menuView);
		setContentView(headLayout);

		// initViews must come first, because initOperationMenu and readIntent both use gridView.
		initViews();
		blur(headLayout, null);
		initOperationMenu();
		readIntent();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_ab_title);
		moreButton = (ImageView) findViewById(R.id.btn_right);
		gridView = (MyGridView) findViewById(R.id.gv_app_icon);
		moreButton.setImageResource(R.drawable.action_bar_more_btn_style);
		titleView.setText(R.string.app_icon_msg_2);
		operationMenu = (FrameLayout) findViewById(R.id.operation_menu);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_auto_alpha);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		scrollView.scrollTo(0, 0);
		scrollView.setScrollY(0);
	}

	private void initOperationMenu() {
		if (operationMenu == null)
			operationMenu = (FrameLayout) findViewById(R.id.operation_menu);
		operationMenu.setVisibility(View.GONE);
		String[] items = getResources().getStringArray(R.array.setting_app_icon_search_menu);
		int[] icons = new int[]{R.drawable.operation_sign_copy_enabled, R.drawable.operation_sign_back_enabled};
		LinearLayout linearLayout = (LinearLayout) operationMenu.findViewById(R.id.scroll_content);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The loop count follows icons, which has two entries, so the string array needs at least
		// two items. The two rows are read back below as FrameLayouts, which requires the item
		// layout's root to be one.
		for (int i = 0; i < icons.length; i++) {
			View view = inflater.inflate(R.layout.mini_browser_operation_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_sign);
			textView.setText(items[i]);
			imageView.setImageResource(icons[i]);
			linearLayout.addView(view);
		}

		FrameLayout btnHome = (FrameLayout) linearLayout.getChildAt(0);
		FrameLayout btnBack = (FrameLayout) linearLayout.getChildAt(1);

		ChooseClickListener mClick = new ChooseClickListener(this, btnHome, btnBack);
		MaterialRippleLayout.on(btnHome)
				.rippleColor(getResources().getColor(R.color.big_ripple_color_click_false))
				.rippleAlpha(0.3f)
				.rippleOverlay(true)
				.create();
		MaterialRippleLayout.on(btnBack)
				.rippleColor(getResources().getColor(R.color.big_ripple_color_click_false))
				.rippleAlpha(0.3f)
				.rippleOverlay(true)
				.create();
		btnHome.setOnClickListener(mClick);
		btnBack.setOnClickListener(mClick);
		gridView.setOnTouchListener(new ChooseTouchListener(this));
	}

	private void readIntent() {
		Intent intent = getIntent();
		targetComponent = (ComponentName) intent.getParcelableExtra("component");
		title = intent.getStringExtra("title");
		loadIcons();
	}

	private void loadIcons() {
		MainActivity launcher = MainActivity.instance;
		b_2 appInfoCollection = launcher.q()
				.k();
		List<AppInfo> appInfoList = appInfoCollection.a;
		ComponentName name = null;
		ShortcutStore store = LauncherFactory.getShortcutStore(this);
		// load the stored custom icon of every app that has none yet
		for (AppInfo appInfo : appInfoList) {
			if (appInfo.j == null) {
				name = appInfo.a.getComponent();
				// The bitmap is stored on the launcher's shared AppInfo, and recycleIcons recycles
				// and nulls it again on destroy.
				appInfo.j = store.loadIcon(name.getPackageName(), name.getClassName());
			}

		}
		// A copy is reversed, so the shared list keeps its order.
		final ArrayList<AppInfo> items = new ArrayList<AppInfo>(appInfoList);
		Collections.reverse(items);
		iconAdapter = new AppIconAdapter(this, items);
		// Besides hiding titles, this makes the adapter draw j in place of b when j is set.
		iconAdapter.setHideTitle(true);
		gridView.setAdapter(iconAdapter);
		gridView.setScroll(false);
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		AppInfo appInfo = (AppInfo) gridView.getItemAtPosition(position);
		// Prefers the stored bitmap j and falls back to b. For example, an app with no stored icon
		// returns b.
		Intent result = new Intent().putExtra("bitmap",
				appInfo.j == null ? appInfo.b : appInfo.j);
		returnResult(result);
	}

	private void returnResult(Intent result) {
		setResult(20150629, result);
		closeActivity();
	}

	/**
	 * Used for gallery results, so that the caller sees code 20015 and not 20150629.
	 */
	private void returnResultWithCode(final int resultCode, Intent result) {
		setResult(resultCode, result);
		closeActivity();
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			closeActivity();
		} else if (moreButton == v) {
			if (operationMenu.getVisibility() == View.GONE)
				operationMenu.setVisibility(View.VISIBLE);
			else
				operationMenu.setVisibility(View.GONE);
		}
	}

	private void closeActivity() {
		finish();
		animateOut();
	}

	protected void launchPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 20015);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 20150629 result is passed on unchanged. For the gallery request 20015, any result
		// carrying data is returned as 20015, and null data, as from a cancelled pick, leaves this
		// screen open.
		if (resultCode == 20150629)
			returnResult(data);
		else if (requestCode == 20015) {
			if (data != null)
				returnResultWithCode(20015, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleIcons();
	}

	/**
	 * Recycles every j bitmap that is not yet recycled on the launcher's shared list and nulls it,
	 * so a later loadIcons reloads from the store. A bitmap that is already recycled stays in
	 * place.
	 */
	private void recycleIcons() {
		MainActivity launcher = MainActivity.instance;
		b_2 appInfoCollection = launcher.q()
				.k();
		List<AppInfo> appInfoList = appInfoCollection.a;
		for (AppInfo appInfo : appInfoList) {
			if (appInfo.j != null) {
				if (!appInfo.j.isRecycled()) {
					appInfo.j.recycle();
					appInfo.j = null;
				}
			}
		}
		if (iconAdapter != null)
			iconAdapter = null;
	}

	@Override
	public void onBackPressed() {
		closeActivity();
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

	private void animateOut() {
		overridePendingTransition(R.anim.translate__100_0, R.anim.translate_0_100);
	}
}
