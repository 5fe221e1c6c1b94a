/*
 * Builds the personalization settings page by inflating a section header and one row per
 * string-array entry into contentLayout, first the rule options and then the system options.
 * Toggle icons reflect boolean preferences read through PreferenceUtils, defaulting to true.
 * Clicks go to one listener object per section, and view tags tell the rows apart. onResume
 * re-checks whether this app is the default home and either removes the default-launcher row or
 * wires it to LauncherSettingClickListener. Navigation helpers start another activity, finish this
 * one and apply a slide transition.
 */
package hello.mylauncher.setting.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.LauncherIntentResolver;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

/**
 * “设置”----》“个性设置”
 */
public class LauncherSettingActivity extends BaseActivity {

	/**
	 * Container that addRuleItems and addSystemItems append to; initViews finds it before calling
	 * them.
	 */
	LinearLayout contentLayout = null;
	/**
	 * Set by initInflater, which onCreate calls before initViews because the add methods inflate
	 * every row with it.
	 */
	private LayoutInflater inflater = null;

	// 标题
	private TextView titleView;
	// 左侧按钮
	private ImageView leftButton;
	// 右侧按钮
	private ImageView rightButton;

	/**
	 * 创建界面，并对背景进行模糊处理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示程序标题.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this,
				R.layout.activity_setting_launcher_main, null);
		// 加入包含自定义的标题栏的布局
		AutoAlphaHeadLayout headLayout = AutoAlphaHeadLayout.create(this);
		headLayout.addView(view);

		// 设置界面布局
		setContentView(headLayout);

		// 初始化布局加载器
		initInflater();
		// 初始化视图对象
		initViews();
		// 对背景进行模糊处理
		blur(headLayout, null);
	}

	private void initInflater() {
		inflater = LayoutInflater.from(this);
	}

	// 初始化视图对象
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);

		// 初始化标题栏
		titleView = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleView.setText(getString(R.string.setting_launcher_title));
		rightButton.setVisibility(View.GONE);

		// 添加规则选项
		addRuleItems();
		// 添加系统应用
		addSystemItems();

		// 返回上一个页面
		LauncherSettingBackListener listener = new LauncherSettingBackListener(
				this);
		leftButton.setOnClickListener(listener);
	}

	/**
	 * 返回到“设置”界面
	 */
	final void goToSettingMain() {
		// Starts the main settings screen and then finishes. The back transition slides in the
		// opposite direction to applyEnterTransition.
		Intent intent = new Intent(this.getApplicationContext(),
				SettingMainActivity.class);
		startActivity(intent);
		// 结束当前Activity（个性设置）
		finish();
		// 过渡动画
		applyBackTransition();
	}

	/**
	 * 设置进入，从右至左滑动
	 */
	final void applyEnterTransition() {
		overridePendingTransition(R.anim.translate_100_0, 
				R.anim.translate_0__100);
	}

	/**
	 * 设置返回，从左至右滑动
	 */
	private void applyBackTransition() {
		overridePendingTransition(R.anim.translate__100_0,
				R.anim.translate_0_100);
	}

	/**
	 * 1.已经注册默认桌面，直接删除TextView的设置； 2.未注册默认桌面，设置TextView的监听器，提示注册
	 */
	private void updateDefaultLauncherView() {
		// Runs on every resume, so returning from the home chooser updates the row. Once the row
		// has been removed, later resumes get null here and skip the work.
		TextView defaultLauncherView = (TextView) findViewById(R.id.tv_default_launcher);
		if (defaultLauncherView != null) {
			if (isDefaultLauncher()) {// 当前是默认桌面
				ViewGroup viewGroup = (ViewGroup) defaultLauncherView
						.getParent();
				viewGroup.removeView(defaultLauncherView);
			} else { // 当前不是默认桌面
				defaultLauncherView
						.setOnClickListener(new LauncherSettingClickListener(
								this));
			}
		}
	}

	/**
	 * 提示注册默认桌面时，启动选择桌面界面
	 */
	public void openHomeChooser() {
		try {
			// A HOME intent aimed explicitly at the platform resolver activity, so the list of
			// home apps is shown. If startActivity throws, the catch below logs the exception and
			// the delayed GuideStarter is never posted.
			Intent selector = new Intent(Intent.ACTION_MAIN);
			selector.addCategory(Intent.CATEGORY_HOME);
			// 启动选择桌面界面
			selector.setComponent(new ComponentName(
					"android", 
					"com.android.internal.app.ResolverActivity"));
			startActivity(selector);
			applyEnterTransition();
			// 延迟执行
			getHanlder().postDelayed(new GuideStarter(this), 500);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * 是否是默认桌面
	 * 
	 * @return 布尔值
	 */
	private boolean isDefaultLauncher() {
		return LauncherIntentResolver.isDefaultHome(this);
	}

	/**
	 * 初始化“规则”设置项
	 */
	private void addRuleItems() {
		// The header uses the same title layout as the header in addSystemItems.
		View typeView = inflater
				.inflate(R.layout.setting_launcher_type_title, null);
		
		TextView title = (TextView) typeView.findViewById(R.id.tv_title);
		title.setText(getResources().getString(
				R.string.setting_launcher_msg_2));
		contentLayout.addView(typeView);

		String[] itemTitles = getResources().getStringArray(
						R.array.setting_launcher_rule_operation);

		LauncherSettingItemListener listener = new LauncherSettingItemListener(
				this);
		// Every title and icon in this section shares one listener. Titles carry their Integer
		// index as a tag and icons carry "iv" plus the index.
		for (int i = 0; i < itemTitles.length; i++) {
			View itemView = inflater.inflate(
					R.layout.setting_launcher_operation_item, null);
			TextView itemTitle = (TextView) itemView
					.findViewById(R.id.tv_title);
			ImageView itemIcon = (ImageView) itemView
					.findViewById(R.id.iv_operation);
			itemTitle.setText(itemTitles[i]);
			itemTitle.setOnClickListener(listener);
			itemTitle.setTag(i);
			//设置文本区域的高度
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 
					(int) getResources().getDimension(R.dimen.setting_item_single_line_height));
			itemTitle.setLayoutParams(params);
			
			// The third rule row gets the taller item height and shows its description line.
			if (i == 2) {
				TextView itemSwitchDescribe = (TextView) itemView.findViewById(R.id.tv_describe);
				itemSwitchDescribe.setVisibility(View.VISIBLE);
				params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						(int) getResources().getDimension(R.dimen.setting_launcher_operation_item_height));
				itemTitle.setLayoutParams(params);
			}
			// 设置选项图标
			if (i == 0 || i == 1 || i == 2) {
				itemIcon.setOnClickListener(listener);
				String key = "";
				if (i == 0) {
					key = "quick";
				} else if (i == 1) {
					key = "mg";
				} else if (i == 2) {
					key = "like";
				}
				// A missing key reads as true. The value read is then written back under the same
				// key through putBoolean2 before the icon is chosen.
				boolean result = PreferenceUtils.getBoolean(this, key, true);
				// 存储
				PreferenceUtils.putBoolean2(this.getApplicationContext(), key, result);
				if (result) {
					itemIcon.setImageResource(R.drawable.setting_open);
				} else {
					itemIcon.setImageResource(R.drawable.setting_close);
				}

				itemIcon.setTag("iv" + i);
			}
			
			// Rule row 2 is hidden unless the app language is ZH, but it is still added to
			// contentLayout.
			if (i == 2) {
				if (AndroidUtils.getLanguage(this.getApplicationContext()) != AndroidUtils.Language.ZH) {
					// 中文环境才显示此项
					itemView.setVisibility(View.GONE);
				}
			}
			contentLayout.addView(itemView);
		}
	}

	/**
	 * “系统应用”设置项
	 */
	private void addSystemItems() {
		// 创建一个新的布局并添加到整体布局的末尾
		View typeView = inflater.inflate(R.layout.setting_launcher_type_title, null);
		
		TextView titleView = (TextView) typeView.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.setting_launcher_msg_3));
		contentLayout.addView(typeView);

		LauncherSettingSwitchListener listener = new LauncherSettingSwitchListener(this);
		// 各个选项标题
		String[] itemTitles = getResources().getStringArray(R.array.setting_launcher_system_operation);
		// 各个选项描述
		String[] itemDescribes = getResources().getStringArray(R.array.setting_launcher_system_operation_describe);
		// itemDescribes is indexed with the same i, so the describe array must be at least as long
		// as the titles array.
		for (int i = 0; i < itemTitles.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
			TextView itemTitle = (TextView) itemView.findViewById(R.id.tv_title);
			TextView itemDescribe = (TextView) itemView.findViewById(R.id.tv_describe);
			ImageView itemIcon = (ImageView) itemView.findViewById(R.id.iv_operation);
			itemTitle.setText(itemTitles[i]);
			itemTitle.setOnClickListener(listener);
			// 描述内容
			itemDescribe.setVisibility(View.VISIBLE);
			itemDescribe.setText(itemDescribes[i]);
			
			// The icon tags here are "iv_operation" plus the index, which differ from the rule
			// rows' "iv" plus the index, so every tag stays unique across both sections.
			itemTitle.setTag(i);
			itemDescribe.setTag("tv_describe" + i);
			itemIcon.setTag("iv_operation" + i);
			
			// 设置选项图标
			if (i == 1 || i == 2) {
				String key = "";
				if (i == 1) {
					key = "auto_system";
				} else if (i == 2) {
					key = "auto_wallpaper";
				}
				boolean result = PreferenceUtils.getBoolean(this, key, true);
				if (result) {
					itemIcon.setImageResource(R.drawable.setting_open);
				} else {
					itemIcon.setImageResource(R.drawable.setting_close);
				}
			}
			
			// 隐藏第三项
			if (i == 2) {
				// Row 2 of this section is always hidden, yet it is still built and added.
				itemView.setVisibility(View.GONE);
			}
			contentLayout.addView(itemView);
		}
	}

	/**
	 * 转换activity并结束当前Activity
	 * 
	 * @param pClass
	 *            要跳转的Activity
	 */
	public void startActivityAndFinish(Class pClass) {
		// Uses the enter transition, unlike goToSettingMain, which slides back.
		Intent intent = new Intent(this, pClass);
		startActivity(intent);
		finish();
		// 过渡动画
		applyEnterTransition();
	}

	@Override
	public void onBackPressed() {
		// 按返回键 回到“设置”界面
		goToSettingMain();
	}

	/*
	 * 事件分析 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 百度分析
		StatService.onResume(this);
		// 友盟分析
		b_2.b(this);

		// Re-evaluated on each resume so the default-launcher row reflects any change made in the
		// home chooser.
		updateDefaultLauncherView(); // 更新默认桌面设置
	}

	/*
	 * 事件分析 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 百度分析
		StatService.onPause(this);
		// 友盟分析
		b_2.a(this);
	}
}
