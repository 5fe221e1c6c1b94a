/*
 * Builds the app-management settings screen: a titled list of toggle rows whose switch images
 * reflect stored boolean preferences. The screen is a generated AutoAlphaHeadLayout, and its
 * content container gets one inflated row per entry in the title array. The back button and the
 * system back key both go through goBack. goBack reads the come_from value captured in onCreate to
 * decide which screen to reopen, then finishes with a slide-out animation.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.updateapp.UpdateAppActivity;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

public class AppManagerSettingActivity extends BaseActivity {

	private TextView titleText;
	private ImageView leftButton, rightButton;
	private LayoutInflater inflater = null;
	LinearLayout contentLayout = null;
	/**
	 * Set once from the come_from intent extra in onCreate; goBack compares it against
	 * Launcher_Setting and UpdateApp.
	 */
	private String comeFrom;// 跳转过来的activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AutoAlphaHeadLayout layout = AutoAlphaHeadLayout.create(this);
		comeFrom = getIntent().getStringExtra("come_from");
		setContentView(layout);
		// initViews must run after setContentView, because its findViewById lookups search the
		// layout installed there.
		initViews();
		blur(layout, null);
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);
		titleText = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleText.setText(getString(R.string.setting_app_manager_title));
		rightButton.setVisibility(View.GONE);
		AppManagerBackListener onBack = new AppManagerBackListener(this);
		leftButton.setOnClickListener(onBack);
		populateOperations();
	}

	final void goBack() {
		// Any come_from value other than the two checked here reopens nothing; the activity just
		// finishes.
		if (comeFrom.equals("Launcher_Setting")) {
			Intent intent = new Intent(getApplicationContext(),	LauncherSettingActivity.class);
			startActivity(intent);
		} else if (comeFrom.equals("UpdateApp")) {
			Intent intent = new Intent(getApplicationContext(),	UpdateAppActivity.class);
			startActivity(intent);
		}
		finish();
		// The animation override is applied right after finish so it replaces the default exit
		// transition.
		playExitTransition();
	}

	private void populateOperations() {
		// The title and describe arrays are read in parallel by index, so the describe array needs
		// at least as many entries as the title array.
		String[] title = getResources().getStringArray(R.array.setting_app_manager_operation_title);
		String[] descripe = getResources().getStringArray(R.array.setting_app_manager_operation_describe);
		AppManagerToggleListener toggleListener = new AppManagerToggleListener(this);
		for (int i = 0; i < title.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
			TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
			ImageView iv_operation = (ImageView) itemView.findViewById(R.id.iv_operation);
			titleView.setText(title[i]);
			titleView.setOnClickListener(toggleListener);
			TextView descripeText = (TextView) itemView.findViewById(R.id.tv_describe);
			descripeText.setText(descripe[i]);
			descripeText.setVisibility(View.VISIBLE);
			titleView.setTag(i);
			// Each switch image gets a distinct tag such as iv_operation1 for the second row,
			// while the title view's tag holds the plain index.
			iv_operation.setTag("iv_operation" + i);
			// Only rows 0 to 2 map to preference keys. The first defaults to off and the other two
			// default to on; any further row keeps the image from its layout.
			if (i == 0) {
				if (PreferenceUtils.getBoolean(getApplicationContext(),
						"setting_network_down", false))
					iv_operation.setImageResource(R.drawable.setting_open);
				else
					iv_operation.setImageResource(R.drawable.setting_close);
			} else if (i == 1) {// wifi下自动更新
				if (PreferenceUtils.getBoolean(getApplicationContext(),"setting_wifi_auto_down", true))
					iv_operation.setImageResource(R.drawable.setting_open);
				else
					iv_operation.setImageResource(R.drawable.setting_close);
			} else if (i == 2) {// 申请root权限
				if (PreferenceUtils.getBoolean(getApplicationContext(),
						"setting_get_root_authority", true))
					iv_operation.setImageResource(R.drawable.setting_open);
				else
					iv_operation.setImageResource(R.drawable.setting_close);
			}
			contentLayout.addView(itemView);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		b_2.a(this);
	}

	private void playExitTransition() {
		overridePendingTransition(R.anim.translate__100_0, R.anim.translate_0_100);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
