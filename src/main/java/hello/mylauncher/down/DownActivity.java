/*
 * Shows the download-management screen: stored download records in a list, a header counting
 * waiting and active items, a full-screen empty-state view, and an operation menu that the right
 * action-bar button toggles. onCreate builds the views, registers a receiver for two broadcast
 * actions and binds the click and touch listeners. initViews submits the activity itself as a
 * Runnable, so run() calls loadDownloads off the main thread. loadDownloads prunes records from
 * the store and posts a ListRefreshTask carrying what remains to the activity's handler. The
 * adapter field stays null until showDownloads runs, and updateHeader and onDestroy both depend on
 * it.
 */
package hello.mylauncher.down;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.AutoAlphaListViewHeadLayout;

import java.util.Iterator;
import java.util.List;

/**
 * 下载管理
 */
public class DownActivity extends BaseActivity implements OnClickListener,
		Runnable {

	private ListView listView = null;
	/**
	 * HeadView
	 */
	private View headView = null;
	private TextView summaryView = null;

	/**
	 * Root layout that owns the list view and the head view, and receives the empty-state view on
	 * top of them.
	 */
	private AutoAlphaListViewHeadLayout contentLayout = null;

	DownListAdapter adapter = null;
	/**
	 * 操作菜单
	 */
	View operationMenu = null;
	/**
	 * ActionBar
	 */
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private TextView titleView = null;

	private DownStateReceiver stateReceiver = null;

	/**
	 * 显示没有数据的视图
	 */
	private View notDataView = null;

	/**
	 * Store used both to list records and to delete the ones loadDownloads filters out.
	 */
	ItemStore downloadStore = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentLayout = AutoAlphaListViewHeadLayout.create(this);
		setContentView(contentLayout);
		// Must be set before initViews, because initViews submits run(), and run() reads
		// downloadStore on another thread.
		downloadStore = LauncherFactory.getItemStore(this);
		initViews();
		registerStateReceiver();
		bindListeners();

		// 统计
		com.baidu.mobstat.e.a(this.getBaseContext(), "down_open", "eventLabel");
	}

	private void initViews() {
		/**
		 * Root-->blur
		 */
		blur(contentLayout, null);

		/**
		 * ActionBar
		 */
		initActionBar();

		// Runs this activity's run() and so loadDownloads in the background. The resulting list
		// comes back only through a handler post, never from this call.
		TaskExecutor.getInstance().execute(this);

		/**
		 * 操作菜单
		 */
		initOperationMenu();

		/**
		 * list view
		 */
		headView = LayoutInflater.from(this).inflate(
				R.layout.down_secondary_head, null);
		contentLayout.setHeadView(headView);
		summaryView = (TextView) headView.findViewById(R.id.tv_content);
		listView = contentLayout.getListView();
		// The adapter is still null here, so this hides the summary and fills it with zero counts
		// until the list arrives.
		updateHeader();
		notDataView = View.inflate(this.getBaseContext(),
				R.layout.not_data_layout, null);
		TextView des = (TextView) notDataView.findViewById(R.id.tv_not_network);
		des.setText(R.string.not_down_loading);
		// Full-size overlay above the list. It stays visible until showDownloads hides it.
		contentLayout.addView(notDataView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

	}

	private void initActionBar() {
		leftButton = (ImageView) this.findViewById(R.id.btn_left);
		rightButton = (ImageView) this.findViewById(R.id.btn_right);
		rightButton.setImageResource(R.drawable.action_bar_more_btn_style);
		titleView = (TextView) this.findViewById(R.id.tv_ab_title);
		titleView.setText(R.string.down_msg_manager);
	}

	/**
	 * 注册下载列表广播
	 */
	private void registerStateReceiver() {
		stateReceiver = new DownStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mylauncher_down_state_change");
		filter.addAction("mylauncher_apk_add");
		this.registerReceiver(stateReceiver, filter);
	}

	/**
	 * 初始化操作菜单
	 */
	private void initOperationMenu() {
		operationMenu = this.findViewById(R.id.operation_menu);
		// The menu starts hidden; onClick toggles it from the right action-bar button.
		operationMenu.setVisibility(View.GONE);
		String[] texts = this.getResources().getStringArray(
				R.array.down_operation_menu);
		LinearLayout scrollContent = (LinearLayout) operationMenu
				.findViewById(R.id.scroll_content);
		LayoutInflater inflater = LayoutInflater.from(this);
		OnClickListener actionClickListener = new ActionClickListener(this);

		for (int i = 0; i < texts.length; i++) {
			View item = inflater.inflate(R.layout.update_operation_item, null);
			TextView textView = (TextView) item.findViewById(R.id.tv_text);
			textView.setText(texts[i]);
			// The tag holds the entry's index in the down_operation_menu array, so the one shared
			// ActionClickListener can tell the entries apart.
			textView.setTag(i);
			textView.setOnClickListener(actionClickListener);
			scrollContent.addView(item);
		}
	}

	/**
	 * 移除全部文件
	 */
	final void showDeleteAllDialog() {
		View deleteAllLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_content_type_3, null);
		TextView content = (TextView) deleteAllLayout.findViewById(R.id.content);
		content.setText(R.string.down_msg_delete_all_file);
		TextView btnLeft = (TextView) deleteAllLayout
				.findViewById(R.id.btn_left);
		TextView btnRight = (TextView) deleteAllLayout
				.findViewById(R.id.btn_right);
		btnLeft.setText(R.string.dialog_msg_btn_cancel_2);
		btnRight.setText(R.string.dialog_msg_btn_yes);
		Dialog dialog = DialogUtil.createDialog(DownActivity.this,
				0, deleteAllLayout);
		// One listener serves both buttons and is handed both views and the dialog, so it can tell
		// which button was pressed and close the dialog.
		OnClickListener dialogClickListener = new ConfirmDialogListener(this,
				btnLeft, dialog, btnRight);
		btnLeft.setOnClickListener(dialogClickListener);
		btnRight.setOnClickListener(dialogClickListener);
		dialog.setOnDismissListener(new DownDismissListener(this));
		dialog.show();
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		listView.setOnTouchListener(new HideOnTouchListener(this));
	}

	/**
	 * Filters the stored records before display. Records with download mode 7 are deleted
	 * outright. Any other record is deleted when an installed app has the same package at an equal
	 * or higher versionCode. Example: installed versionCode 12 removes a record with 10 or 12 but
	 * keeps one with 13. Deleted records are removed from both the store and the list.
	 */
	private void loadDownloads() {
		List<DownloadInfo> datas = downloadStore.queryAll();
		List<AppInfo> applications = LauncherFactory.getItemSource().getItems(this);
		if ((datas != null) && (datas.size() > 0)) {
			Iterator<DownloadInfo> iterator = datas.iterator();
			while (iterator.hasNext()) {
				DownloadInfo info = iterator.next();
				if (info.getDownloadMode() == 7) {
					// 该状态的数据项不在列表显示,直接删除
					iterator.remove();
					downloadStore.delete(info);

				} else if (applications != null && applications.size() > 0) {
					for (AppInfo appInfo : applications) {
						if (appInfo.getAppPackageName().equals(info.getAppPackageName())) {
							if (appInfo.getVersionCode() >= info
									.getVersionCode()) {
								// 已经有了或者更高版本的应用,自动删除不显示
								iterator.remove();
								downloadStore.delete(info);
							}
						}
					}
				}
			}
		}

		// Posted even when the store returned null or an empty list, so the refresh task always
		// receives the result.
		getHanlder().post(new ListRefreshTask(this, datas));
	}

	/**
	 * 显示没有数据的提示
	 */
	final void showLoading() {
		notDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新下载列表
	 */
	final void showDownloads(List<DownloadInfo> datas) {
		notDataView.setVisibility(View.GONE);
		// Each call builds a fresh adapter for the given list; updateHeader then recounts from
		// that new adapter.
		this.adapter = new DownListAdapter(this, datas);
		contentLayout.setAdapter(adapter);
		updateHeader();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (rightButton == v) {
			if (operationMenu.getVisibility() == View.VISIBLE) {
				operationMenu.setVisibility(View.GONE);
			} else {
				operationMenu.setVisibility(View.VISIBLE);
			}
		} else if (leftButton == v) {
			this.exitActivity();
		}
	}

	private void exitActivity() {
		this.finish();
		this.applyExitTransition();
	}

	/**
	 * 下载状态改变
	 */
	public void updateHeader() {
		// Counts waiting and active records and styles the numbers. Mode 5 counts as waiting and
		// mode 3 as active. Modes 1 and 4 count as active only when auto-install is on. Any other
		// mode is not counted.
		if (adapter != null && adapter.getCount() > 0) {
			String downStateText_1 = this.getString(R.string.down_msg_9);
			String downStateText_2 = this.getString(R.string.down_msg_10);
			int waitCount = 0;
			int ingCount = 0;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				DownloadInfo item = (DownloadInfo) adapter.getItem(i);
				switch (item.getDownloadMode()) {
				case 5:
					waitCount++;
					break;
				case 3:
					ingCount++;
					break;
				case 1:
				case 4:
					if (item.isAutoInstall()) {
						ingCount++;
					}
					break;
				}
			}

			String summary = downStateText_1 + ":" + waitCount + "  "
					+ downStateText_2 + ":" + ingCount;
			SpannableString summarySpannable = new SpannableString(summary);
			// The wait count starts right after the first colon and the active count right after
			// the last one. With counts 2 and 10, the spans cover one character and two characters
			// respectively.
			int waitStart = summary.indexOf(":") + 1;
			int processingStart = summary.lastIndexOf(":") + 1;
			// Colour and size spans are applied to exactly the digits of each count, leaving the
			// labels unstyled.
			summarySpannable.setSpan(new ForegroundColorSpan(Color.WHITE),
					waitStart, waitStart + String.valueOf(waitCount).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			summarySpannable.setSpan(
					new ForegroundColorSpan(Color.WHITE), processingStart,
					processingStart + String.valueOf(ingCount).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			summarySpannable.setSpan(new AbsoluteSizeSpan((int) getResources()
					.getDimension(R.dimen.down_manager_head_num_size)),
					waitStart, waitStart + String.valueOf(waitCount).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			summarySpannable
					.setSpan(
							new AbsoluteSizeSpan((int) getResources()
									.getDimension(
											R.dimen.down_manager_head_num_size)),
							processingStart,
							processingStart
									+ String.valueOf(ingCount).length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			summaryView.setText(summarySpannable);
			summaryView.setVisibility(View.VISIBLE);
		} else {
			// With no adapter or no rows, the text is reset to zero counts and the header is
			// hidden.
			summaryView.setText(this
					.getString(R.string.down_msg_9)
					+ ":0  "
					+ this.getString(R.string.down_msg_10) + ":0");
			summaryView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseAll(true) runs before the reference is dropped, so the adapter can free what its
		// rows hold.
		if (adapter != null) {
			adapter.releaseAll(true);
			adapter = null;
		}
		// Unregisters the receiver from registerStateReceiver. It is nulled afterwards so it is
		// never unregistered twice.
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	@Override
	public void run() {
		this.loadDownloads();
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
	 * 下载数据状态改变回调
	 */
	@SuppressWarnings("unused")
	private class DownStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A state change only recounts the header from the current adapter. An "apk added"
			// broadcast reloads and refilters the whole list on a new thread, since an install can
			// make records obsolete.
			if (action.equals("mylauncher_down_state_change")) {
				updateHeader();
			} else if (action.equals("mylauncher_apk_add")) {
				AppInfo app = (AppInfo) intent
						.getSerializableExtra("bean");
				new Thread(DownActivity.this).start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.exitActivity();
	}

	private void applyExitTransition() {
		this.overridePendingTransition(R.anim.translate__100_0,
				R.anim.translate_0_100);
	}

}
