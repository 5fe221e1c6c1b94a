/*
 * Drives one list row's download control. It holds a DownloadInfo whose update mode is written by
 * download-manager listeners, broadcasts and clicks, and turns that into a download mode with a
 * drawn label, icon and percentage. Construction finds the two views, registers a broadcast
 * receiver and starts a thread that attaches both listeners to MainActivity.downManager once it
 * exists. Every state change goes through refresh, which posts a RefreshTask to the main looper to
 * run updateState and then updateView. setData must come before any event or click, because
 * onClick, updateState and updateView read info without a null check, and unregisterAll must be
 * called to detach the receiver and the listeners.
 */
package hello.mylauncher.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.Logger;

public class DownloadStateView {
	private Context context = null;
	private DownStateReceiver stateReceiver = null;
	private Handler handler = null;
	/**
	 * The listener classes and RefreshTask read and write its modes directly; null until setData.
	 */
	DownloadInfo info = null;

	private View itemView = null;

	private TextView progressText = null;

	private ImageView iconView = null;

	/**
	 * ProgressPoller hands both listeners to the download manager; unregisterAll removes them and
	 * sets both fields to null.
	 */
	DownloadManager4.TaskCallback taskListener = new DownTaskListenerImpl(this);

	TaskListener taskEventListener = new DownEventListenerImpl(this);

	/**
	 * Starts at -1. onClick sets it to 1 after queueing from download mode 1 or 4 and to 0 after a
	 * start, and only the mode 2 branch reads it.
	 */
	private int pendingState = -1;

	public DownloadStateView(Context context, View itemView) {
		this.context = context;
		this.itemView = itemView;
		initAll();
	}

	/**
	 * The handler must exist before the receiver or the listeners can call refresh, so it is
	 * created first.
	 */
	private void initAll() {
		initHandler();
		initViews();
		registerReceiver();
		startPolling();
	}

	private void initViews() {
		progressText = (TextView) itemView.findViewById(R.id.tv_progress);

		iconView = (ImageView) itemView.findViewById(R.id.iv_state);
	}

	private void initHandler() {
		// Bound to the main looper, so posted tasks touch views on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	private void registerReceiver() {
		stateReceiver = new DownStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mylauncher_down_state_change");
		filter.addAction("mylauncher_apk_add");
		filter.addAction("mylauncher_APK_REMOVE");
		filter.addAction("mylauncher_apk_install_start");
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the constant is only
		// available from API 33.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(stateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(stateReceiver, filter);
		}
	}

	private void startPolling() {
		// Runs on its own thread because ProgressPoller sleeps and retries until the manager
		// exists.
		new Thread(new ProgressPoller(this)).start();

	}

	public void setData(DownloadInfo newinfo) {
		info = newinfo;
		// Seeds the shown percentage with the real one, e.g. threadCount 60 and retryCount 0 shows
		// 60% at once instead of counting up from 0.
		if (info.getRetryCount() == 0) {
			info.setRetryCount(info.getThreadCount());
		}
	}

	boolean isCurrentTask(final DownBean b) {
		// tag1 is expected to hold a DownloadInfo; a null tag gives false.
		return isSameItem((DownloadInfo) b.getTag1());
	}

	private boolean isSamePackage(String pkg) {
		return info != null && info.getAppPackageName().equals(pkg);
	}

	private boolean isSameItem(DownloadInfo task) {
		// Matching uses DownloadInfo.equals, not identity, so an item carried in a broadcast extra
		// can match.
		return info != null && task != null && task.equals(info);
	}

	private boolean isSameVersion(String pkg, long versionCode) {
		return info != null && pkg != null && info.getAppPackageName().equals(pkg)
				&& info.getVersionCode() == versionCode;
	}

	/**
	 * Runs on the main thread and writes info directly. The apk_add and install_start branches set
	 * the download mode themselves, and RefreshTask keeps modes 7 and 8 by skipping updateState.
	 */
	private class DownStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A match needs both the package name and the version code to equal the item's.
			if (action.equals("mylauncher_apk_add")) {
				AppInfo bean = (AppInfo) intent
						.getSerializableExtra("bean");
				if (bean != null
						&& isSameVersion(bean.getAppPackageName(), bean.getVersionCode())) {
					info.setDownloadMode(7);
					refresh();
				}

			} else if (action.equals("mylauncher_APK_REMOVE")) { // 卸载
				// An uninstall matches on package name alone, whatever version, and resets the row
				// to update mode 0 and download mode 1.
				String pkg = intent.getStringExtra("pkg");
				if (isSamePackage(pkg)) {
					info.setUpdateMode(0);
					info.setDownloadMode(1);
					refresh();
				}
			} else if (action.equals("mylauncher_apk_install_start")) {
				DownloadInfo bean = (DownloadInfo) intent
						.getSerializableExtra("bean");
				// isSameItem returns false for a null extra.
				if (isSameItem(bean)) {
					info.setUpdateMode(7);
					info.setDownloadMode(8);
					refresh();
				}
			}
		}

	}

	public void onClick(View v) {
		// Branches on the download mode, which listener events only change once RefreshTask has
		// run updateState.
		switch (info.getDownloadMode()) {
		case 1:
		case 4:
			Toast.makeText(getContext(),
					getContext().getString(R.string.down_msg_4),
					Toast.LENGTH_LONG).show();
			if (MainActivity.downManager != null) {
				MainActivity.downManager.enqueueSingle(getContext(),
						info.toDownloadTask());
			}

			// After refresh, update mode 1 becomes download mode 3, so the next click lands in the
			// 3/5 branch.
			info.setUpdateMode(1);
			refresh();
			pendingState = 1;

			break;
		case 2:
			setLargeTextSize();
			// Acts only when the last click queued from mode 1 or 4. It queues again and clears
			// pendingState, so repeated clicks in this mode do nothing.
			if (pendingState == 1) {
				if (MainActivity.downManager != null) {
					MainActivity.downManager.enqueueSingle(getContext(),
							info.toDownloadTask());
				}
				Toast.makeText(getContext(),
						getContext().getString(R.string.down_msg_5),
						Toast.LENGTH_LONG).show();

				info.setDownloadMode(2);
				updateView();

				pendingState = 0;
			}
			break;
		case 3:
		case 5:
			setLargeTextSize();
			if (MainActivity.downManager != null) {
				MainActivity.downManager.startOrResume(info.toDownloadTask(), false);
			}

			Toast.makeText(getContext(),
					getContext().getString(R.string.down_msg_5),
					Toast.LENGTH_LONG).show();

			// Download mode 2 is set directly and drawn without updateState, so the row shows the
			// waiting label until the next event.
			info.setDownloadMode(2);
			updateView();

			pendingState = 0;

			break;
		case 6:
			setSmallTextSize();
			progressText.setText(getContext().getString(R.string.down_msg_install));
			// Mode 6 only changes the label and passes info to the launcher store.
			LauncherFactory
					.getLauncherStore().saveItem(getContext(), info);
			break;
		case 7:
			setSmallTextSize();
			LauncherFactory.getLauncherStore().saveSetting(getContext(), info.getAppPackageName(), info.getAppName());
			break;
		default:
			break;
		}
	}

	/**
	 * Callable from any thread, since the work runs on the main-looper handler; each call queues
	 * its own redraw.
	 */
	public void refresh() {
		handler.post(new RefreshTask(this));
	}

	/**
	 * Maps update mode to download mode: 0, 4, 6 and 8 give 1; 1 gives 3; 2 gives 5; 3 gives 2; 5
	 * gives 9; 7 gives 6; any other value leaves it unchanged.
	 */
	final void updateState() {
		switch (info.getUpdateMode()) {
		case 0:
			info.setDownloadMode(1);
			break;
		case 1:
			info.setDownloadMode(3);
			break;
		case 2:
			info.setDownloadMode(5);
			break;
		case 3:
			info.setDownloadMode(2);
			break;
		case 4:
			info.setDownloadMode(1);
			break;
		case 5:
			info.setDownloadMode(9);
			break;
		case 6:
			info.setDownloadMode(1);
			break;
		case 7:
			info.setDownloadMode(6);
			break;
		case 8:
			info.setDownloadMode(1);
			break;
		default:
			break;
		}
	}

	public void updateView() {
		// Each call resets visibility, color, text, background and icon, so nothing from the
		// previous mode remains.
		progressText.setVisibility(View.VISIBLE);
		progressText.setTextColor(-0xff0100);
		iconView.setVisibility(View.VISIBLE);
		progressText.setText("");
		progressText.setBackgroundDrawable(null);
		iconView.setImageDrawable(null);

		switch (info.getDownloadMode()) {
		case 1:
		case 4:
			// A nonzero real percentage means a download has begun, so the percentage is shown
			// instead of a start label.
			if (info.getThreadCount() > 0) {

				updateProgress();
				iconView.setImageResource(R.drawable.list_down_state_continue_selected);
				if (info.getUpdateMode() == 6
						|| info.getUpdateMode() == 8) {
					iconView.setImageResource(R.drawable.list_down_state_refresh_selected);
				}

			} else {
				if (info.isPaused()) {
					setSmallTextSize();
					progressText.setText(R.string.down_msg_update);
					progressText
							.setBackgroundResource(R.drawable.update_install_btn_selector);
				} else {
					setSmallTextSize();
					progressText.setText(R.string.down_msg_download);
					progressText
							.setBackgroundResource(R.drawable.update_download_btn_selector);
				}
				// Update modes 6 and 8 replace the label chosen above with the refresh label.
				if (info.getUpdateMode() == 6
						|| info.getUpdateMode() == 8) {
					setSmallTextSize();
					progressText.setText(R.string.down_msg_refresh);
					iconView.setImageResource(R.drawable.list_down_state_refresh_selected);
				}

				progressText.setTextColor(-1);
				iconView.setVisibility(View.GONE);
			}
			break;
		case 2:
		case 3:
			setSmallTextSize();
			progressText.setText(AndroidUtils.getResources(context).getString(R.string.app_name_down));
			iconView.setImageResource(R.drawable.list_down_state_wait_selected);
			break;
		case 5:
			setLargeTextSize();
			progressText.setText(AndroidUtils.getResources(context).getString(
					R.string.down_msg_9));
			iconView.setImageResource(R.drawable.list_down_state_suspend_selected);
			// updateProgress then replaces the text with the percentage and continues the
			// count-up.
			updateProgress();
			break;
		case 6:
			setSmallTextSize();
			progressText.setText(R.string.down_msg_install);
			progressText
					.setBackgroundResource(R.drawable.update_install_btn_selector);
			break;
		case 7:
			setSmallTextSize();
			progressText.setText(R.string.dowm_msg_open);
			progressText
					.setBackgroundResource(R.drawable.update_install_btn_selector);
			break;
		case 8:
			setSmallTextSize();
			progressText.setText(R.string.down_msg_installing);
			progressText
					.setBackgroundResource(R.drawable.list_down_btn_dotted);
			break;
		case 9:
			setLargeTextSize();
			progressText.setText(R.string.down_msg_verifying);
			progressText.setTextColor(-1);
			updateProgress();
			break;
		default:
			break;
		}
	}

	private void setSmallTextSize() {
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}

	private void setLargeTextSize() {
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	/**
	 * Moves retryCount (shown) toward threadCount (real) by one per 100 ms. Each step posts a
	 * ProgressUpdater that calls updateView, which calls back here while the mode still routes to
	 * it. For example, shown 37 with real 40 displays 38%, 39% and 40%, then stops in the second
	 * branch.
	 */
	final void updateProgress() {
		setLargeTextSize();
		// Reaching 100 in update mode 2 switches to update mode 5, which becomes download mode 9;
		// the mode check keeps this from firing again.
		if (info.retryCount >= 100) {
			if (info.getUpdateMode() == 2) {
				info.setUpdateMode(5);
				refresh();
			}
			SpannableString sb = new SpannableString("100%");
			// Only the trailing percent sign is shrunk, to 70% size.
			sb.setSpan(new RelativeSizeSpan(0.7f), sb.length() - 1,
					sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressText.setText(sb);
		} else if (info.getRetryCount() >= info.getThreadCount()) {
			SpannableString sb = new SpannableString(info.getThreadCount()
					+ "%");
			sb.setSpan(new RelativeSizeSpan(0.7f), sb.length() - 1,
					sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressText.setText(sb);
		} else {
			info.setRetryCount(info.getRetryCount() + 1);

			SpannableString sb = new SpannableString(info.getRetryCount() + "%");
			sb.setSpan(new RelativeSizeSpan(0.7f), sb.length() - 1,
					sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressText.setText(sb);
			// Posted on the TextView, so it runs on the UI thread.
			progressText.postDelayed(new ProgressUpdater(this), 100);
		}
	}

	public void unregisterAll() {
		// The null checks make a repeat call skip unregisterReceiver, which throws for a receiver
		// that is not registered.
		if (stateReceiver != null && context != null) {
			context.unregisterReceiver(stateReceiver);
			this.stateReceiver = null;
			logMessage("=== unregisterReceiver  ==");
		}

		// The listeners are only detached and cleared when the manager exists.
		if (MainActivity.downManager != null) {
			MainActivity.downManager.removeCallback(taskListener);
			MainActivity.downManager.removeTaskListener(taskEventListener);
			taskEventListener = null;
			taskListener = null;
		}
	}

	public Context getContext() {
		return context;
	}

	void logMessage(String msg) {
		Logger.logInfo(getClass().toString(), msg);
	}
}
