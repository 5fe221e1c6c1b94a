/*
 * A ProgressBar that shows one DownloadInfo. setModel takes progress, total size and download mode
 * from the model, then updateMessage writes a status line to an optional TextView. init starts a
 * background ServiceWaitTask, sets the range to 0–100 and loads four state drawables. stepProgress
 * and stepSecondaryProgress move the bar forward one unit per reposted 100 ms task. They use the
 * model's retryCount as the current value and its threadCount as the stopping point, capped at
 * 100. release removes the two listener fields from MainActivity.downManager and detaches the
 * drawables.
 */
package hello.mylauncher.down;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.down.util.SizeFormatter;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.Logger;

import java.text.DecimalFormat;

/**
 * 自定义下载进度条
 */
public class DownProgressBar extends ProgressBar {

	/**
	 * 当前的数据实体
	 */
	DownloadInfo model = null;
	/**
	 * Bound to the main looper, so tasks posted by scheduleUpdate touch the view on the UI thread.
	 */
	Handler handler = null;
	ItemStore downloadStore = null;

	/**
	 * True when the model's increment passed validation. In that case setModel leaves progress,
	 * size and message untouched.
	 */
	boolean wifiAuto = false;
	int pendingProgress = 0;
	private DecimalFormat decimalFormat = null;

	/**
	 * 信息
	 */
	public TextView msgView = null;
	/**
	 * Taken from the model's app size. updateMessage shows byte sizes only while this is positive.
	 */
	long totalBytes = 0;
	long completedBytes = 0;
	public long speedBytes = 0;

	public DownProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownProgressBar(Context context) {
		super(context);
		init();
	}

	public void setMsgView(TextView msgView) {
		this.msgView = msgView;
	}

	private void init() {
		handler = new Handler(this.getContext().getMainLooper());
		decimalFormat = new DecimalFormat("#####0.00");
		startLoader();
		this.resetProgress();
		// Indexed 0–3 in the order loaded below; updateMessage switches to index 3 for modes 6, 8
		// and 9. Each copies the current drawable's bounds so a swap keeps the same size.
		stateDrawables = new Drawable[4];
		stateDrawables[0] = this.getContext().getResources()
				.getDrawable(R.drawable.progressbar_style);
		stateDrawables[0].setBounds(getProgressDrawable().getBounds());

		stateDrawables[1] = this.getContext().getResources()
				.getDrawable(R.drawable.progressbar_suspend_style);
		stateDrawables[1].setBounds(getProgressDrawable().getBounds());

		stateDrawables[2] = this.getContext().getResources()
				.getDrawable(R.drawable.progressbar_incremental_style);
		stateDrawables[2].setBounds(getProgressDrawable().getBounds());
		stateDrawables[3] = this.getContext().getResources()
				.getDrawable(R.drawable.progressbar_down_finish_style);
		stateDrawables[3].setBounds(getProgressDrawable().getBounds());

	}

	/**
	 * 进度条重置
	 */
	private void resetProgress() {
		this.setMax(100);
		this.setProgress(0);
	}

	/**
	 * 调度当前的进度条
	 */
	public void scheduleUpdate() {
		handler.post(new ProgressRefreshTask(this));

	}

	/**
	 * 当前状态对应的Drawable数组
	 */
	public Drawable[] stateDrawables = null;

	/**
	 * 设置ProgressDrawable
	 * 
	 * @param mode
	 */
	final void setMyProgressDrawable(int mode) {
		if (stateDrawables != null) {
			this.setProgressDrawable(stateDrawables[mode]);
		}
	}

	/**
	 * 根据当前模型更新状态
	 */
	final void applyStateDrawable() {
		// Only rewrites the model's downloadMode from its updateMode; no drawable is set here.
		// Update modes 0, 4, 6 and 8 map to 1, 1 to 3, 2 to 5, 3 to 2, 5 to 9 and 7 to 6. Any
		// other value leaves the mode unchanged.
		switch (model.getUpdateMode()) {
		case 0:
			model.setDownloadMode(1);
			break;
		case 1:
			model.setDownloadMode(3);
			break;
		case 2:
			model.setDownloadMode(5);
			break;
		case 3:
			model.setDownloadMode(2);
			break;
		case 4:
			model.setDownloadMode(1);
			break;
		case 5:
			model.setDownloadMode(9);
			break;
		case 6:
			model.setDownloadMode(1);
			break;
		case 7:
			model.setDownloadMode(6);
			break;
		case 8:
			model.setDownloadMode(1);
			break;
		}

	}

	/**
	 * 更新后台进度
	 */
	final void stepSecondaryProgress() {
		// Puts the primary bar at pendingProgress first, then animates the secondary bar. Example:
		// with threadCount 40 and retryCount 37, each step raises retryCount by one and reposts,
		// until 40 is reached and the message is refreshed.
		this.setProgress(pendingProgress);
		if (model.retryCount >= 100) {
			setSecondaryProgress(100);
			if (msgView != null) {
				updateMessage(100);
			}
		} else {
			if (model.getRetryCount() >= model.getThreadCount()) {
				setSecondaryProgress(model.getThreadCount());
				if (msgView != null) {
					updateMessage(model.getThreadCount());
				}
			} else {
				model.setRetryCount((model.getRetryCount() + 1));
				if (this.getSecondaryProgress() < 100) {
					setSecondaryProgress(model.getRetryCount());
				}
				postDelayed(new IdleRefreshTask(this), 100);
			}
		}
	}

	/**
	 * 更新进度条
	 */
	final void stepProgress() {
		// A retryCount of 100 or more jumps straight to full and stops reposting.
		if (model.retryCount >= 100) {
			setProgress(100);
			if (msgView != null) {
				updateMessage(100);
			}
		} else {
			if (model.getRetryCount() >= model.getThreadCount()) {
				setProgress(model.getThreadCount());
				if (msgView != null) {
					updateMessage(model.getThreadCount());
				}
			} else {
				model.setRetryCount((model.getRetryCount() + 1));
				if (this.getProgress() < 100) {
					setProgress(model.getRetryCount());
				}
				// delay动画持续时间和刷新时间
				postDelayed(new StateCheckTask(this), 100);
			}
		}
	}

	/**
	 * 刷新提示信息
	 * 
	 * @param progress
	 */
	public void updateMessage(int progress) {
		// Callers other than setModel check msgView first; setModel relies on setMsgView having
		// been called. Modes 1 and 4 show the suspended text, replaced by the failure text for
		// update modes 6 and 8, or by the wifi-auto text when auto-install is on. Modes not listed
		// leave the text as it was.
		switch (model.getDownloadMode()) {
		case 1:
		case 4:
			msgView.setText(R.string.down_state_msg_suspend);
			if (model.getUpdateMode() == 6
					|| model.getUpdateMode() == 8) {
				msgView.setText(R.string.down_state_msg_failure);
			} else {
				if (model.isAutoInstall()) {
					msgView.setText(R.string.down_state_msg_wifi_auto);
				}
			}
			break;
		case 2:
		case 3:
			msgView.setText(R.string.down_state_msg_queue);
			break;
		case 5:
			// Requiring a positive total also keeps the division by totalBytes in the non-wifi
			// branch away from zero.
			if (!(totalBytes > 0) || !(model.getDownloadMode() == 5)) {
				break;
			}
			String progressInfo = null;

			if (wifiAuto) {
				float wifiProgress = 0f;
				long wifiAutoDataBytes = totalBytes;
				// progress already counts the completed bytes as done. Example: 10 MiB completed,
				// 30 MiB total and progress 62.5 are shown as "25.00M / 40.00M".
				wifiProgress = progress;

				long downSizeTmp = wifiAutoDataBytes + completedBytes;
				progressInfo = decimalFormat
						.format(wifiProgress * downSizeTmp / 100 / 1024f / 1024f)/* 已下载数据大小 */
						+ "M / "
						+ decimalFormat.format(1d
								* (wifiAutoDataBytes + completedBytes) / 1024
								/ 1024)/* 总大小 */
						+ "M";

			} else {
				double downSizeTmp = totalBytes;
				// This reduces to progress itself, so the downloaded size is totalBytes times
				// progress over 100. Example: 20 MiB total at progress 45 shows "9.00M / 20.00M".
				float proSizeTmp = (float) totalBytes * progress * 0.01F / totalBytes * 100;
				progressInfo = decimalFormat
						.format((float) downSizeTmp * proSizeTmp / 100 / 1024
								/ 1024)
						+ "M / "
						+ decimalFormat.format(1d * (totalBytes) / 1024 / 1024)
						+ "M";

			}

			String speedSmg = SizeFormatter.formatSpeed(speedBytes);
			msgView.setText(progressInfo + "   " + speedSmg);

			break;
		case 6:
		case 8:
		case 9:
			msgView.setText(model.getShowSize()
					+ "   "
					+ this.getContext().getString(
							R.string.down_state_msg_success));
			this.setMyProgressDrawable(3);
			break;
		}

	}

	/**
	 * 回调初始化
	 */
	DownloadManager4.TaskCallback stateListener = new DownStateCallback(
			this
	);

	TaskListener progressListener = new DownTaskListener(
			this);

	private void startLoader() {
		// Started from init before the range is reset and before the drawables are loaded.
		new Thread(new ServiceWaitTask(this))
				.start();
	}

	public DownloadInfo getModel() {
		return model;
	}

	/**
	 * 设置当前的实体对象
	 * 
	 * @param item
	 */
	public void setModel(DownloadInfo item) {
		model = item;
		if (model.getIncrement() != null && model.getIncrement().isValidationSuccess()) {
			wifiAuto = true;
		} else {
			wifiAuto = false;
		}

		// Without wifiAuto, the bar takes the stored percent and size, and the message and a
		// refresh task follow.
		if (!wifiAuto) {
			// 设置当前进度
			this.setProgress(model.getProgressPercent());
			totalBytes = (long) (model.getAppSize());
			// Records in modes 8 and 7 keep their download mode instead of having it remapped from
			// updateMode.
			if (model.getDownloadMode() != 8
					&& model.getDownloadMode() != 7) {
				this.applyStateDrawable();
			}
			updateMessage(getProgress());
			this.scheduleUpdate();
		}
	}

	/**
	 * 检查属于这个项目么
	 * 
	 * @param task
	 * @return
	 */
	boolean matchesTask(DownBean task) {
		// The task's tag1 must hold a DownloadInfo; it matches when equals holds against the
		// current model, and never while no model is set.
		DownloadInfo current = (DownloadInfo) task.getTag1();
		return isSameItem(current);
	}

	private boolean isSameItem(DownloadInfo current) {
		if (model != null) {
			return current.equals(model);
		}
		return false;
	}

	/**
	 * 卸载
	 */
	public void release() {
		// Listeners are removed only while the shared manager exists; otherwise the references are
		// kept.
		if (MainActivity.downManager != null) {
			MainActivity.downManager.removeCallback(stateListener);
			MainActivity.downManager.removeTaskListener(
					progressListener);
			progressListener = null;
			stateListener = null;
		}
		if (stateDrawables != null) {
			for (Drawable item : stateDrawables) {
				item.setCallback(null);
			}
			stateDrawables = null;
		}
	}

	protected void logMessage(String message) {
		Logger.logInfo(this.getClass().toString(), message);
	}

}
