/*
 * Builds the gesture settings screen: a master on/off row, followed by a one-finger section, a
 * two-finger section and a third section of gesture rows. Each row shows the response currently
 * stored for its gesture. Responses are #-separated strings in the gestures_response preferences.
 * initDefaultGestures seeds them once, and onResume rewrites every row description from them.
 * openResponseSettings starts the response screen for a given title and key and finishes this one;
 * back reopens LauncherSettingActivity.
 */
package hello.mylauncher.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.impl.AppManager;
import hello.mylauncher.util.LauncherIntentResolver;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

public class GesturesSettingActivity extends BaseActivity {

	private TextView titleText;
	private ImageView leftButton, rightButton;
	private LinearLayout contentLayout = null;
	private LayoutInflater inflater = null;
	/**
	 * Description views of the one-finger rows, in the same order as their keys so
	 * refreshDescriptions can update them in place.
	 */
	private TextView oneFingerViews[] = null;
	private TextView twoFingerViews[] = null;
	private TextView threeFingerViews[] = null;
	/**
	 * Same gestures_response file that initDefaultGestures and GesturesResponseActivity read and
	 * write.
	 */
	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = getSharedPreferences("gestures_response", 0);
		AutoAlphaHeadLayout layout = AutoAlphaHeadLayout.create(this);
		setContentView(layout);
		initViews();
		blur(layout, null);
		StatService.onEvent(getBaseContext(), "setting_gestures_activity_open", "eventLabel");
	}

	/**
	 * Static so it can be called with any Context. All writes are guarded by the isFristGestures
	 * flag, which is cleared in the same batch that writes the remaining defaults, so later calls
	 * change nothing. The response-operation array must hold at least seven entries, since index 0
	 * and indices 2 through 6 are read.
	 */
	public static void initDefaultGestures(Context context) {// 手势默认响应事件
		SharedPreferences prefs = context.getSharedPreferences("gestures_response", 0);
		String[] oneFirst = context.getResources().getStringArray(R.array.setting_gestures_response_operation);
		if (prefs.getBoolean("isFristGestures", true)) {
			ComponentName componentName = LauncherIntentResolver.getWeChatLauncherComponent();
			// If AppManager returns settings for the resolver's package, one_finger_up starts that
			// component; otherwise it uses the call response labelled with the first array entry.
			boolean isWeChatInstalled = AppManager.getInstance().loadSettingsFor(context,componentName.getPackageName()) != null;
			if (isWeChatInstalled) {
				// Four fields only, type#title#package#class, with no trailing app marker.
				String response = "response_type_start_activity" + "#" + "微信" + "#" + componentName.getPackageName() + "#" + componentName.getClassName();
				prefs.edit().putString("one_finger_up", response).apply();
			} else {
				prefs.edit().putString("one_finger_up", "response_type_call" + "#" + oneFirst[0]).apply();
			}
			// Two-field values such as response_type_sms#label carry only a type and a display
			// label. The start-activity values name activities inside this app's own package.
			prefs.edit().putBoolean("isFristGestures", false).putString("one_finger_down", "response_type_show_notify" + "#" + oneFirst[6]).putString("two_finger_up", "response_type_sms" + "#" + oneFirst[3]).putString("two_finger_down", "response_type_start_activity" + "#" + oneFirst[4] + "#" + context.getPackageName() + "#hello.mylauncher.apprecord.RecentlyAppActivity").putString("two_finger_left","response_type_start_activity" + "#" + oneFirst[2] + "#" + context.getPackageName() + "#hello.mylauncher.widget.search.activity.WidgetSearchActivity").putString("two_finger_right", "response_type_start_activity" + "#" + oneFirst[5] + "#" + context.getPackageName() + "#hello.mylauncher.appiconmanager.activity.AppIconHiddenActivity").apply();
		}
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);
		titleText = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleText.setText(getString(R.string.setting_gesture_setting_title));
		rightButton.setVisibility(View.GONE);
		GesturesSettingBackListener onBack = new GesturesSettingBackListener(this);
		leftButton.setOnClickListener(onBack);
		// Rows appear in this order, since each method appends to the same content container.
		addStartMgItem();
		addOneFingerSection();
		addTwoFingerSection();
		addThreeFingerSection();
	}

	final void goBack() {
		Intent intent = new Intent(getApplicationContext(),LauncherSettingActivity.class);
		startActivity(intent);
		finish();
		playExitTransition();
	}

	private void addStartMgItem() {
		View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
		TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
		ImageView iv_operation = (ImageView) itemView.findViewById(R.id.iv_operation);
		titleView.setText(getString(R.string.setting_gestures_msg_1));
		titleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.setting_item_single_line_height)));
		// The master switch shows as on when start_mg has never been stored.
		if (PreferenceUtils.getBoolean(this,	"start_mg", true))
			iv_operation.setImageResource(R.drawable.setting_open);
		else
			iv_operation.setImageResource(R.drawable.setting_close);
		// The listener is given the switch image as well as the activity.
		titleView.setOnClickListener(new GesturesSwitchListener(this, iv_operation));
		contentLayout.addView(itemView);
	}

	private void addOneFingerSection() {// 单指模式
		View sectionView = inflater.inflate(R.layout.setting_launcher_type_title, null);
		TextView titleView = (TextView) sectionView.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.setting_gestures_msg_2));
		Drawable drawable = getResources().getDrawable(R.drawable.setting_one_finger);
		// Bounds must be set by hand, because setCompoundDrawables draws with the drawable's
		// current bounds rather than its intrinsic size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.notepad_padding));
		contentLayout.addView(sectionView);

		String title[] = getResources().getStringArray(R.array.setting_gestures_one);
		// Keys are matched to titles by index, so the one-finger title array must not be longer
		// than this key array.
		String key[] = new String[] { "one_finger_up", "one_finger_down" };
		GesturesItemListener listener = new GesturesItemListener(this, title, key);
		oneFingerViews = new TextView[title.length];
		for (int i = 0; i < title.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
			TextView titleView1 = (TextView) itemView.findViewById(R.id.tv_title);
			TextView describeView = (TextView) itemView.findViewById(R.id.tv_describe);
			titleView1.setText(title[i]);
			describeView.setText(R.string.setting_gestures_default_describe);
			describeView.setVisibility(View.VISIBLE);
			titleView1.setOnClickListener(listener);
			titleView1.setTag(i);
			// Keeping each description view lets refreshDescriptions replace the placeholder text
			// later without searching the layout.
			oneFingerViews[i] = describeView;
			contentLayout.addView(itemView);
		}
	}

	private void addTwoFingerSection() {// 双指模式
		View sectionView = inflater.inflate(R.layout.setting_launcher_type_title, null);
		TextView titleView = (TextView) sectionView.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.setting_gestures_msg_3));
		Drawable drawable = getResources().getDrawable(R.drawable.setting_two_finger);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.notepad_padding));
		// Top padding separates this header from the rows above it; the one-finger header, which
		// follows the switch row, gets none.
		sectionView.setPadding(0, (int) getResources().getDimension(R.dimen.notepad_padding), 0, 0);
		contentLayout.addView(sectionView);

		String title[] = getResources().getStringArray(R.array.setting_gestures_two);
		String key[] = new String[] { "two_finger_left", "two_finger_right", "two_finger_up", "two_finger_down" };
		GesturesItemListenerAlt listener = new GesturesItemListenerAlt(this, title, key);
		twoFingerViews = new TextView[title.length];
		for (int i = 0; i < title.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
			TextView titleView1 = (TextView) itemView.findViewById(R.id.tv_title);
			TextView describeView = (TextView) itemView.findViewById(R.id.tv_describe);
			titleView1.setText(title[i]);
			describeView.setText(R.string.setting_gestures_default_describe);
			describeView.setVisibility(View.VISIBLE);
			titleView1.setOnClickListener(listener);
			titleView1.setTag(i);
			twoFingerViews[i] = describeView;
			contentLayout.addView(itemView);
		}
	}

	private void addThreeFingerSection() {
		View sectionView = inflater.inflate(R.layout.setting_launcher_type_title, null);
		TextView titleView = (TextView) sectionView.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.setting_gestures_msg_4));
		Drawable drawable = getResources().getDrawable(R.drawable.setting_click);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.notepad_padding));
		sectionView.setPadding(0, (int) getResources().getDimension(R.dimen.notepad_padding), 0, 0);
		contentLayout.addView(sectionView);

		String title[] = getResources().getStringArray(R.array.setting_gestures_three);
		String key[] = new String[] { "double_click_blank", "long_click_blank"};
		// Unlike the other two sections, these rows use a listener built from the activity alone,
		// with no titles or keys.
		GesturesDevelopListener listener = new GesturesDevelopListener(this);
		threeFingerViews = new TextView[title.length];
		for (int i = 0; i < title.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
			TextView titleView1 = (TextView) itemView.findViewById(R.id.tv_title);
			TextView describeView = (TextView) itemView.findViewById(R.id.tv_describe);
			titleView1.setText(title[i]);
			describeView.setText(R.string.setting_gestures_default_describe);
			describeView.setVisibility(View.VISIBLE);
			titleView1.setOnClickListener(listener);
			titleView1.setTag(i);
			threeFingerViews[i] = describeView;
			contentLayout.addView(itemView);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the rows reflect the preferences after returning from
		// another screen.
		refreshDescriptions();
		StatService.onResume(this);
		b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		b_2.a(this);
	}

	/**
	 * 更新显示的item条目
	 */
	private void refreshDescriptions() {
		L("updateItemDescribe");
		String key[] = new String[] { "one_finger_up", "one_finger_down" };
		updateDescriptions(oneFingerViews, key);
		String[] key1 = new String[] { "two_finger_left","two_finger_right", "two_finger_up","two_finger_down" };
		updateDescriptions(twoFingerViews, key1);
		// updateDescriptions reads keys[i] for each view, so every key array needs at least as
		// many entries as its section has views.
		String[] key2 = new String[] { "double_click_blank", "long_click_blank"};
		updateDescriptions(threeFingerViews, key2);
	}

	/**
	 * views is still null if its section was never built; an empty array skips the loop.
	 */
	private void updateDescriptions(TextView[] views, String[] keys) {
		if (views != null && views.length > 0) {
			for (int i = 0; i < views.length; i++) {
				String value = prefs.getString(keys[i], "default");
				if (value.equals("default")) {
					views[i].setText(R.string.setting_gestures_default_describe);
				} else {
					// Any stored value other than default shows its second field; for example,
					// response_type_sms#Message shows Message.
					views[i].setText(value.split("#")[1]);
				}
			}
		}
	}

	/**
	 * 打开手势响应设置界面
	 */
	void openResponseSettings(String title, String key) {
		Intent intent = new Intent(GesturesSettingActivity.this,
				GesturesResponseActivity.class);
		intent.putExtra("setting_title", title);
		intent.putExtra("key", key);
		startActivity(intent);
		// This screen finishes itself, so returning from the response screen goes through that
		// screen's goBack, which starts a fresh instance.
		finish();
		playEnterTransition();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void playEnterTransition() {
		overridePendingTransition(R.anim.translate_100_0,
				R.anim.translate_0__100);
	}

	private void playExitTransition() {
		overridePendingTransition(R.anim.translate__100_0,
				R.anim.translate_0_100);
	}

}
