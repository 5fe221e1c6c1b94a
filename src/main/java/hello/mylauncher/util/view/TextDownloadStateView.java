/*
 * Shows a download's state as plain percentage text in one TextView, fed by the same update-mode
 * codes the listeners write. Construction builds a main-looper handler, registers a receiver for
 * add and remove broadcasts and starts ProgressPollerText to attach both listeners to
 * MainActivity.downManager. refresh posts a TextRefreshTask, which maps the update mode to a
 * download mode with updateState and redraws with updateView. setData must come before any event,
 * and unregisterAll detaches the receiver and the listeners.
 */
package hello.mylauncher.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.Logger;

public class TextDownloadStateView {
	private Context context = null;
	private TextDownStateReceiver stateReceiver = null;
	private Handler handler = null;
	/**
	 * The listener classes and TextRefreshTask read and write it; null until setData.
	 */
	DownloadInfo info = null;
	private TextView textView = null;

	DownloadManager4.TaskCallback taskListener = new TextDownTaskListenerImpl(
			this);
	TaskListener taskEventListener = new TextDownEventListenerImpl(this);
	private int pendingState = -1;

	public TextDownloadStateView(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
		initAll();
	}

	private void initAll() {
		initHandler();
		initReserved();
		registerReceiver();
		startPolling();
	}

	private void initReserved() {
	}

	private void initHandler() {
		handler = new Handler(context.getMainLooper());
	}

	private void registerReceiver() {
		stateReceiver = new TextDownStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mylauncher_down_state_change");
		filter.addAction("mylauncher_apk_add");
		filter.addAction("mylauncher_APK_REMOVE");
		// The unexported registration is used only from API 33, where the flag constant exists.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(stateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(stateReceiver, filter);
		}
	}

	private void startPolling() {
		new Thread(new ProgressPollerText(this)).start();

	}

	public void setData(DownloadInfo newinfo) {
		// retryCount is left as it is, so the first progress redraw counts up from its current
		// value.
		info = newinfo;
	}

	boolean isCurrentTask(final DownBean b) {
		// tag1 is expected to hold a DownloadInfo; null gives false.
		return isSameItem((DownloadInfo) b.getTag1());
	}

	private boolean isSamePackage(String pkg) {
		return info != null && info.getAppPackageName().equals(pkg);
	}

	private boolean isSameItem(DownloadInfo task) {
		return info != null && task != null && task.equals(info);
	}

	private boolean isSameVersion(String pkg, long versionCode) {
		return info != null && pkg != null && info.getAppPackageName().equals(pkg)
				&& info.getVersionCode() == versionCode;
	}

	/**
	 * apk_add writes download mode 7 directly, and TextRefreshTask keeps it because it skips
	 * updateState for modes 7 and 8.
	 */
	private class TextDownStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mylauncher_apk_add")) {
				AppInfo bean = (AppInfo) intent
						.getSerializableExtra("bean");
				if (bean != null
						&& isSameVersion(bean.getAppPackageName(), bean.getVersionCode())) {
					info.setDownloadMode(7);
					refresh();
				}

			} else if (action.equals("mylauncher_APK_REMOVE")) { // 卸载
				String pkg = intent.getStringExtra("pkg");
				if (isSamePackage(pkg)) {
					// An uninstall matches on package name alone and resets the item to update
					// mode 0 and download mode 1.
					info.setUpdateMode(0);
					info.setDownloadMode(1);
					refresh();
				}
			}
			
		}

	}
	
	public void refresh() {
		handler.post(new TextRefreshTask(this));
	}

	/**
	 * Maps update mode to download mode: 0, 4, 6 and 8 give 1; 1 gives 3; 2 gives 5; 3 gives 2; 5
	 * gives 9; 7 gives 6.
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
		textView.setVisibility(View.VISIBLE);
		// Color and background are reset on each call but the text is not, so modes without a
		// branch keep their last text.
		textView.setTextColor(context.getResources().getColor(R.color.mgo_down_suspend_color));
		textView.setBackground(null);

		switch (info.getDownloadMode()) {
		case 1:
		case 4:
			// Modes 1 and 4 show the percentage only once progress exists; otherwise the text is
			// blank.
			if (info.getThreadCount() > 0) {
				updateProgress();
			} else {
				textView.setText("");
			}
			break;
		case 5:
		case 6:
		case 8:
		case 9:
			textView.setTextColor(context.getResources().getColor(R.color.mgo_downing_color));
			updateProgress();
			break;
		default:
			break;
		}

	}

	final void updateProgress() {
		// At 100 in update mode 2 it moves to update mode 5, i.e. download mode 9, which still
		// routes here and shows 100%.
		if (info.retryCount >= 100) {
			if (info.getUpdateMode() == 2) {
				info.setUpdateMode(5);
				refresh();
			}
			textView.setText("100%");
		} else if (info.getRetryCount() >= info.getThreadCount()) {
			textView.setText(info.getThreadCount() + "%");
		} else {
			// Raises the shown figure by one per step toward threadCount, e.g. 30 shown with 33
			// real displays 31%, 32% and 33%.
			info.setRetryCount(info.getRetryCount() + 1);
			textView.setText(
					info.getRetryCount() + "%");
			// DownStateRunnable is posted on the TextView, so it runs on the UI thread 100 ms
			// later.
			textView.postDelayed(new DownStateRunnable(this), 100);
		}
	}

	public void unregisterAll() {
		// The null checks make a repeat call skip the receiver.
		if (stateReceiver != null && context != null) {
			context.unregisterReceiver(stateReceiver);
			this.stateReceiver = null;
			logMessage("=== unregisterReceiver  ==");
		}

		if (MainActivity.downManager != null) {
			MainActivity.downManager.removeCallback(taskListener);
			MainActivity.downManager.removeTaskListener(taskEventListener);
			taskEventListener = null;
			taskListener = null;
		}
	}

	void logMessage(String msg) {
		Logger.logInfo(getClass().toString(), msg);
	}
}
