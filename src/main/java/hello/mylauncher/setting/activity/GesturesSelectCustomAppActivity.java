/*
 * Lets the user pick one installed app from a grid and returns its package, class and name to the
 * calling activity through setResult. The app list comes from the main activity's model. loadApps
 * sets the grid's height to cover every row inside the enclosing ScrollView. Taps go through
 * GesturesSelectItemListener to onAppSelected. The back key returns the same result code with no
 * data.
 */
package hello.mylauncher.setting.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.setting.adapter.AppGridAdapter;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

import java.util.ArrayList;

public class GesturesSelectCustomAppActivity extends BaseActivity {

	private TextView titleText;
	private ImageView leftButton, rightButton;
	private GridView gridView;
	private ArrayList<AppInfo> apps;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AutoAlphaHeadLayout layout = AutoAlphaHeadLayout.create(this);
		setContentView(layout);
		initViews();
		loadApps();
		blur(layout, null);
	}

	private void loadApps() {
		// Reads the list straight from MainActivity's model; this same list object later serves
		// the lookups in onAppSelected.
		apps = MainActivity.instance.getModel().k().a;
		if (apps != null && apps.size() >= 0) {
			// The row count is apps/4 plus one, so 9 apps give 3 rows and 8 apps also give 3,
			// leaving one spare row of height.
			int line = apps.size() / 4 + 1;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line * (int) getResources().getDimension(R.dimen.setting_gesture_select_app_item_height));
			gridView.setLayoutParams(params);
			AppGridAdapter adapter = new AppGridAdapter(getApplicationContext(), apps);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new GesturesSelectItemListener(this));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 使scrollview 滑动到顶部
		scrollView.scrollTo(0, 0);
		// Runs on every focus change, so coming back to this window also jumps to the top.
		scrollView.setScrollY(0);
	}

	private void initViews() {
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);
		// The grid and scroll view are looked up only after this inflation places them in the
		// hierarchy.
		contentLayout.addView(View.inflate(this, R.layout.activity_setting_gestures_select_custom_app, null));
		gridView = (GridView) findViewById(R.id.gv_setting_select_app_list);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_auto_alpha);
		titleText = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleText.setText(getString(R.string.setting_gesture_select_custom_app_title));
		rightButton.setVisibility(View.GONE);
		GesturesSelectBackListener onBack = new GesturesSelectBackListener(this);
		leftButton.setOnClickListener(onBack);
	}

	void finishWithResult(AppInfo data) {
		if (data != null) {
			Intent intent = new Intent();
			ComponentName componentName = data.a.getComponent();
			intent.putExtra("pkg", componentName.getPackageName());
			intent.putExtra("className", componentName.getClassName());
			intent.putExtra("name", String.valueOf(data.v));
			// pkg, className and name are the extra keys that GesturesResponseActivity reads back
			// from this result.
			setResult(20150716, intent);
		} else {
			// A null intent marks a cancelled pick; the caller ignores results that carry no data.
			setResult(20150716, null);
		}
		finish();
		playExitTransition();
	}
	

	public void onAppSelected(int position) {
		// position indexes the same apps list that the adapter was built from.
		finishWithResult(apps.get(position));
	}

	@Override
	public void onBackPressed() {
		finishWithResult(null);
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
}
