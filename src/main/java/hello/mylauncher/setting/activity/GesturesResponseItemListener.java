/*
 * Saves the chosen response for one gesture, or opens the custom app picker. A tag of zero or more
 * closes the screen and stores a string under the activity's gestureKey in its prefs. That string
 * joins, with #, a response type, the matching actions entry and, for screens inside this app, the
 * package name and a fully qualified activity class. A negative tag starts
 * GesturesSelectCustomAppActivity for a result instead.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.view.View;

/**
 * 选项按钮监听器
 */
class GesturesResponseItemListener implements View.OnClickListener {

	final GesturesResponseActivity activity;
	final String[] actions;

	GesturesResponseItemListener(GesturesResponseActivity activity,
			String[] actions) {
		this.activity = activity;
		this.actions = actions;
	}

	@Override
	public void onClick(View v) {
		// 获取项索引号,根据索引号设置手势应答方式, 索引号为负则启动定制应用选择界面
		int index = (Integer) v.getTag();
		Intent intent = null;
		if (index >= 0) {
			// goBack runs before the save, yet the method keeps going, so the chosen value is
			// still written by the switch below.
			activity.goBack();
		} else {
			intent = new Intent(activity.getApplicationContext(),
					GesturesSelectCustomAppActivity.class);
			// No case in the switch matches a negative index, so nothing is stored on this path.
			activity.startActivityForResult(intent, 20150716);
			activity.playEnterTransition();
		}
		// Indexes above 7 match no case: the screen still closes, but no value is stored. actions
		// needs an entry at every index from 0 to 7 that can be clicked.
		switch (index) { // 保存手势响应项的设置
		case 0: // 拨打电话
			// Call, SMS and notification responses store only two fields, type#action, while
			// activity responses store four.
			activity.prefs
					.edit()
					.putString(activity.gestureKey,
							"response_type_call#" + actions[index]).apply();
			break;
		case 1: // 打开内置小记事本
			// Example: with actions[1] equal to A and package P, the stored value is
			// response_type_start_activity#A#P#hello.mylauncher.smallnotepad.activity.NotepadActivity.
			String notepadReaction = "response_type_start_activity#"
					+ actions[index]
					+ "#"
					+ activity.getPackageName()
					+ "#"
					+ "hello.mylauncher.smallnotepad.activity.NotepadActivity";
			activity.prefs.edit().putString(activity.gestureKey, notepadReaction)
					.apply();
			break;
		case 2: // 打开搜索栏
			String searchActReaction = "response_type_start_activity#"
					+ actions[index]
					+ "#"
					+ activity.getPackageName()
					+ "#"
					+ "hello.mylauncher.widget.search.activity.WidgetSearchActivity";
			activity.prefs.edit()
					.putString(activity.gestureKey, searchActReaction).apply();
			break;
		case 3: // 发送短信
			activity.prefs
					.edit()
					.putString(activity.gestureKey,
							"response_type_sms#" + actions[index]).apply();
			break;
		case 4: // 打开最近应用
			String recentlyAppReaction = "response_type_start_activity#"
					+ actions[index]
					+ "#"
					+ activity.getPackageName()
					+ "#"
					+ "hello.mylauncher.apprecord.RecentlyAppActivity";
			activity.prefs.edit()
					.putString(activity.gestureKey, recentlyAppReaction)
					.apply();
			break;
		case 5: // 打开隐藏应用
			String hiddenActReaction = "response_type_start_activity#"
					+ actions[index]
					+ "#"
					+ activity.getPackageName()
					+ "#"
					+ "hello.mylauncher.appiconmanager.activity.AppIconHiddenActivity";
			activity.prefs.edit()
					.putString(activity.gestureKey, hiddenActReaction).apply();
			break;
		case 6: // 显示通知中心
			activity.prefs
					.edit()
					.putString(activity.gestureKey,
							"response_type_show_notify#" + actions[index])
					.apply();
			break;
		case 7: // 冻结正在运行的程序
			String freezeActReaction = "response_type_start_activity#"
					+ actions[index]
					+ "#"
					+ activity.getPackageName()
					+ "#"
					+ "hello.mylauncher.freeze.FreezeRunningActivity"; // 打开冻结正在运行的程序界面
			activity.prefs.edit()
					.putString(activity.gestureKey, freezeActReaction).apply();
			break;
		}
	}
}
