/*
 * Main settings screen. It builds one row per entry of the setting_main_operation array, with an
 * icon from a parallel table, and routes each row's click through onClick by the row's Integer
 * tag. The about and new-version entries are handled by SettingMenuClickListener instead. On
 * creation it posts a blur task and a delayed task to the handler and registers UpdateReceiver,
 * which shows the new-version hot icon when an update broadcast carries a non-null LabelInfo. The
 * receiver stays registered until finish unregisters it.
 */
package hello.mylauncher.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppsCustomizePagedView;
import com.android.launcher3.WallpaperPickerActivity;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.model.LabelInfo;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.theme.ThemeBrowseActivity;
import hello.mylauncher.updateapp.UpdateService;

public class SettingMainActivity extends BaseActivity implements
		View.OnClickListener {

	/** 关于 */
	private TextView aboutView;
	/** 检查新版本 */
	private TextView newVersionView;
	/** 检查新版本 热区图标 */
	private View newVersionHotView;

	/**
	 * Filled by initOperationItems with one inflated row per operation entry.
	 */
	LinearLayout contentLayout = null;

	/**
	 * 手机的 设置页名称
	 */
	private String[] settingClassNames = new String[] {
			"com.android.settings.Settings", // 共用
			"com.android.settings.MiuiSettings", // 小米
			"com.android.settings.HWSettings", // 华为
	};

	/**
	 * Non-null only while registered; finish sets it back to null so the receiver is unregistered
	 * at most once.
	 */
	private UpdateReceiver updateReceiver = null;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = View.inflate(this,
				R.layout.activity_setting_main_mian, null);
		setContentView(contentView);

		initViews();

		// Posting runs the blur on a later turn of the handler's loop, after onCreate has
		// returned.
		getHanlder().post(new BlurRunnable(this, contentView));

		// 注册广播
		registerUpdateReceiver();

		// Runs SettingMainRunnable 3000 ms, that is three seconds, after creation.
		getHanlder().postDelayed(new SettingMainRunnable(this), 3000L);

		if (MainActivity.feedbackAgent != null) {
			MainActivity.feedbackAgent.c();
		}

		com.baidu.mobstat.e.a(this.getBaseContext(), "setting_open",
				"eventLabel");

	}

	/**
	 * Listens only for the mylauncher_check_update action.
	 */
	private void registerUpdateReceiver() {
		this.updateReceiver = new UpdateReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("mylauncher_check_update");
		registerReceiver(updateReceiver, intentfilter);
	}

	/**
	 * 启动检查新版本服务
	 */
	final void startUpdateService() {
		Intent localIntent = new Intent(this, UpdateService.class);
		localIntent.putExtra("type", 2);
		startService(localIntent);
	}

	private void initViews() {

		this.contentLayout = (LinearLayout) findViewById(R.id.content);

		this.aboutView = ((TextView) findViewById(R.id.tv_setting_about));
		this.newVersionView = ((TextView) findViewById(R.id.tv_setting_new_version));
		this.newVersionHotView = findViewById(R.id.iv_setting_new_version_hot);
		// The hot icon stays hidden until UpdateReceiver gets an update broadcast carrying a
		// non-null bean.
		this.newVersionHotView.setVisibility(View.GONE);

		PhoneInfo.getInstance(this);

		SettingMenuClickListener paramView4 = new SettingMenuClickListener(this);
		this.aboutView.setOnClickListener(paramView4);
		this.newVersionView.setOnClickListener(paramView4);

		this.initOperationItems();
	}

	private void initOperationItems() {
		String[] paramViewArrayOfString = getResources().getStringArray(
				R.array.setting_main_operation);

		// Needs at least as many entries as setting_main_operation, or resIds[i] throws
		// ArrayIndexOutOfBoundsException; entry i is the icon for row i.
		int[] resIds = new int[] {
				R.drawable.setting_main_widget_img,
				R.drawable.setting_main_theme_img,
				R.drawable.setting_main_wraper_img,
				R.drawable.setting_main_launcher_setting_img,
				R.drawable.setting_main_system_setting_img, };

		LayoutInflater localLayoutInflater = LayoutInflater.from(this);

		for (int i = 0; i < paramViewArrayOfString.length; i++) {

			View itemView = localLayoutInflater.inflate(
					R.layout.setting_main_item, null);

			TextView label = ((TextView) itemView.findViewById(R.id.tv_text));
			ImageView leftImage = (ImageView) itemView
					.findViewById(R.id.iv_setting_main_item_left_img);

			leftImage.setImageDrawable(getResources().getDrawable(resIds[i]));
			label.setText(paramViewArrayOfString[i]);
			// The tag is the row number that onClick switches on, so the order of the string array
			// must match cases 0 to 4.
			label.setTag(i);
			label.setOnClickListener(this);

			this.contentLayout.addView(itemView);
		}

	}

	@Override
	public void onClick(View v) {
		int index = 0;
		// Views without a tag, or with a tag that is not an Integer, are ignored.
		if (v.getTag() != null) {
			if (v.getTag() instanceof Integer) {

				switch ((Integer) v.getTag()) {
				case 0:
					// 开启 Widget 浏览
					if (MainActivity.instance != null) {
						// Shows the widgets tab only when the launcher instance exists, but this
						// screen finishes in either case.
						MainActivity.instance.showAppsCustomize(true,
								AppsCustomizePagedView.a_2.Widgets, true, true);
					}
					finish();
					break;
				case 1:
					// 开启 theme 浏览
					startActivity(new Intent(this, ThemeBrowseActivity.class));
					finish();
					startAlphaEnterAnimation();
					break;
				case 2:
					// 壁纸
					if (MainActivity.instance != null) {
						startActivity(new Intent(this,
								WallpaperPickerActivity.class));
						applySlideTransition();
					}
					break;
				case 3:
					/** LauncherSetting */
					startActivityAndFinish(LauncherSettingActivity.class);
					break;
				case 4:
					// 系统设置
					boolean isZero = true;
					// Each pass launches the generic ACTION_SETTINGS screen. The loop stops after
					// the first launch that does not throw, so at most three attempts are made. If
					// every attempt throws, the toast below reports the failure.
					for (index = 0; isZero && index < settingClassNames.length; index++) {
						try {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							applySlideTransition();

							isZero = false;
						} catch (Exception e2) {
							e2.printStackTrace();
							isZero = true;
						}
						if (isZero == false) {
							break;
						}
					}
					if (isZero) {
						// 打开失败
						toast(getString(R.string.setting_launcher_msg_5));
					}
					break;
				}
			}
		}
	}

	/**
	 * Starts cls, finishes this screen, then sets the slide animation. overridePendingTransition
	 * applies to the start and finish just requested, so it must come after them.
	 */
	public void startActivityAndFinish(Class cls) {
		startActivity(new Intent(this, cls));
		finish();
		applySlideTransition();
	}

	private void applySlideTransition() {
		overridePendingTransition(R.anim.translate_100_0,
				R.anim.translate_0__100);
	}

	/**
	 * Back uses a fade instead of the slide used when moving forward.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
	}

	/**
	 * Unregistering here ties the receiver to finish. Setting the field to null keeps a second
	 * finish call from unregistering again, which would throw IllegalArgumentException.
	 */
	@Override
	public void finish() {
		// 解除注册
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	/**
	 * Reacts to the update-check broadcast by keeping its LabelInfo bean in updateInfo, and shows
	 * the hot icon next to the new-version entry when that bean is present.
	 */
	class UpdateReceiver extends BroadcastReceiver {
		private UpdateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			new SettingBackgroundTask(this);

			System.out.println("  设置页的更新 收到广播了");
			if (action.equals("mylauncher_check_update")) {
				// The bean is stored even when it is null, replacing any earlier value.
				updateInfo = (LabelInfo) intent.getSerializableExtra("bean");

				System.out.println("  设置页的更新 更新 ");
				if (updateInfo != null) {

					System.out.println("  设置页的更新 可以更新的 ");
					newVersionHotView.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Last update info received by UpdateReceiver. It stays null until a broadcast delivers a
	 * bean, and a broadcast without one resets it to null.
	 */
	LabelInfo updateInfo = null;

}
