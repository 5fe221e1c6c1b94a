/*
 * Shows the response choices for one gesture, identified by the key intent extra, together with
 * that gesture's icon. A final row names the app currently stored for the gesture. The regular
 * rows come from a string array and share one GesturesResponseItemListener with the final row,
 * which is tagged -5 so it stands apart from the indexed rows. Responses live in the
 * gestures_response preferences as #-separated strings. When an app is picked, onActivityResult
 * stores a five-field start-activity response under the key. Back navigation always reopens
 * GesturesSettingActivity.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

public class GesturesResponseActivity extends BaseActivity {

	private TextView titleText;
	private ImageView leftButton, rightButton;
	private LinearLayout contentLayout = null;
	private LayoutInflater inflater = null;
	SharedPreferences prefs = null;
	/**
	 * Preference key of the gesture being edited; it is set in initViews before populateItems and
	 * showGestureIcon use it.
	 */
	String gestureKey = null;
	private ImageView iconView;
	/**
	 * Description view of the final row, kept so onActivityResult can show the newly chosen app's
	 * title.
	 */
	private TextView describeText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mainView = View.inflate(this, R.layout.activity_setting_gestures_response_main, null);
		AutoAlphaHeadLayout layout = AutoAlphaHeadLayout.create(this);
		prefs = getSharedPreferences("gestures_response", 0);
		layout.addView(mainView);
		setContentView(layout);
		initViews();
		blur(layout, null);
		// Must come after initViews, since gestureKey is only assigned there.
		showGestureIcon();
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);
		titleText = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		iconView = (ImageView) findViewById(R.id.setting_gestures_response_icon);
		// A non-empty setting_title extra becomes the screen title; otherwise the generic
		// gesture-setting title is shown.
		String name = getIntent().getStringExtra("setting_title");
		if (!TextUtils.isEmpty(name)) {
			titleText.setText(name);
		} else {
			titleText.setText(getString(R.string.setting_gesture_setting_title));
		}
		rightButton.setVisibility(View.GONE);
		GesturesResponseBackListener onBack = new GesturesResponseBackListener(this);
		leftButton.setOnClickListener(onBack);
		gestureKey = getIntent().getStringExtra("key");
		populateItems();
	}

	/**
	 * Only the six listed keys get an icon; any other key leaves the image view as inflated.
	 */
	private void showGestureIcon() {
		if (gestureKey.equals("one_finger_up")) {
			iconView.setImageResource(R.drawable.one_finger_up);
		} else if (gestureKey.equals("one_finger_down")) {
			iconView.setImageResource(R.drawable.one_finger_down);
		} else if (gestureKey.equals("two_finger_left")) {
			iconView.setImageResource(R.drawable.two_finger_left);
		} else if (gestureKey.equals("two_finger_up")) {
			iconView.setImageResource(R.drawable.two_finger_up);
		} else if (gestureKey.equals("two_finger_right")) {
			iconView.setImageResource(R.drawable.two_finger_right);
		} else if (gestureKey.equals("two_finger_down")) {
			iconView.setImageResource(R.drawable.two_finger_down);
		}
	}
	
	final void goBack() {
		Intent intent = new Intent(getApplicationContext(), GesturesSettingActivity.class);
		startActivity(intent);
		finish();
		playExitTransition();
	}
	

	private void populateItems() {
		String[] items = getResources().getStringArray(R.array.setting_gestures_response_operation);
		GesturesResponseItemListener listener = new GesturesResponseItemListener(this, items);
		for (int i = 0; i < items.length; i++) {
			View itemView = inflater.inflate(R.layout.setting_launcher_gesture_setting_operation_item, null);
			TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
			titleView.setText(items[i]);
			titleView.setOnClickListener(listener);
			// The tag holds the row index, because every row shares the same listener instance.
			titleView.setTag(i);
			contentLayout.addView(itemView);
		}
		View itemView = inflater.inflate(R.layout.setting_launcher_operation_item, null);
		TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
		describeText = (TextView) itemView.findViewById(R.id.tv_describe);
		titleView.setText(getString(R.string.setting_gesture_setting_last_item_title));
		// "--" serves both as the default for a missing key and as the text shown when nothing
		// usable is stored.
		String response = prefs.getString(gestureKey, "--");
		String[] arrays = null;
		if (response.equals("--")) {
			describeText.setText(response);
		} else {
			arrays = response.split("#");
			// Only five-field values show their second field. For example,
			// response_type_start_activity#Notes#pkg#cls#app shows Notes, while a two-field
			// default such as response_type_sms#X shows "--".
			if (arrays.length == 5) {
				describeText.setText(arrays[1]);
			} else {
				describeText.setText("--");
			}
		}
		describeText.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(listener);
		titleView.setTag(-5);
		contentLayout.addView(itemView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is used only when an intent came back and the result code equals the request
		// code. The picker's back path returns no intent, so the stored value stays untouched.
		if (data != null && resultCode == requestCode) {
			String packageName = data.getStringExtra("pkg");
			String className = data.getStringExtra("className");
			String title = data.getStringExtra("name");
			// Built in type#title#package#class#app order, which matches the five-field check in
			// populateItems, so the title reads back as field 1.
			String response = "response_type_start_activity" + "#" + title + "#" + packageName + "#" + className + "#app";
			prefs.edit().putString(gestureKey, response).apply();
			describeText.setText(title);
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

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Slide-in counterpart of playExitTransition, using the mirrored pair of animations.
	 */
	final void playEnterTransition() {
		overridePendingTransition(R.anim.translate_100_0, R.anim.translate_0__100);
	}

	private void playExitTransition() {
		overridePendingTransition(R.anim.translate__100_0, R.anim.translate_0_100);
	}

}
