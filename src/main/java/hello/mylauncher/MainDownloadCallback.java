/*
 * Keeps MainActivity's notifications, state display and wake lock in step with each
 * DownloadManager2 task. Each callback cancels or updates the per-app notification keyed by appId,
 * reports a state pair through onDownStateChanged, and posts toast, install, restart or cleanup
 * runnables to the activity handler. A completed download triggers a request for a temporary link.
 * If a later update reports subState 5, the bean is retried once from that link before
 * handleDownloadError gives up. Most paths end in scheduleCleanup, which releases the wake lock
 * once no tasks remain.
 */
package hello.mylauncher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.cyletix.utils.PatchUtils;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.DownActivity;
import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.InstallPathProvider;
import hello.mylauncher.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

class MainDownloadCallback implements TaskListener {
	final MainActivity activity;
	MainDownloadCallback(MainActivity thisMa) {
		activity = thisMa;
	}

	@Override
	public void onFailure(final DownloadManager2 downManager) {
	}

	@Override
	public void onStart(DownloadManager2 downManager) {
		// All steps share one try, so any failure, such as a tag that is not a DownloadInfo, is
		// logged and the remaining steps are skipped.
		try {
			// The manager is fetched lazily because onStart, onUpdate or onEvent may be the first
			// callback to need it.
			if (null == activity.notificationManager)
				activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

			DownloadInfo sInfo = (DownloadInfo) downManager.getCurrentBean().getTag1();
			activity.notificationManager.cancel(sInfo.getAppId());

			DownBean task = downManager.getCurrentBean();
			activity.showInstallNotification(activity.sessionId, task.getSaveFile().getAbsolutePath(), task.getTitle(), (DownloadInfo) task.getTag1());

			scheduleCleanup();

			// Only beans saved under StoragePaths.PATCH_DIR go through patching; all others go
			// straight to the completion path below.
			if (task.getSavePath().equals(StoragePaths.PATCH_DIR)) {
				// When the patch fails, the task is restarted with code 2017 and the increment is
				// marked as failing validation. The method then returns, so no completion toast or
				// install is posted.
				if (!PatchUtils.patchIfNeeded((DownloadInfo) task.getTag1())) {
					String filename = sInfo.getAppName() + activity.getString(R.string.down_msg_13);
					activity.handler.postDelayed(new DownloadMessageRunnable(this, filename), 500);

					activity.startDownTask(task, 2017);
					activity.onDownStateChanged(downManager.getManagerId(), downManager.getCurrentBean(), 10, 8);
					DownloadInfo info = (DownloadInfo) task.getTag1();
					// This needs the increment to still be present, so it must come before
					// setIncrement(null). The record is inserted before the increment is cleared
					// from this info.
					info.getIncrement().setValidationSuccess(false);
					info.setProgressPercent(0);
					activity.dataManager.insert(info);
					info.setIncrement(null);
					return;
				} else {
					String filename = sInfo.getAppName() + activity.getString(R.string.down_msg_12);
					activity.handler.postDelayed(new PatchMessageRunnable(this, filename), 500);
				}
			}

			// Reached both for plain downloads and after a successful patch, so a patched app gets
			// two toasts, both 500 ms after this call.
			String filename = sInfo.getAppName() + activity.getString(R.string.down_msg_11);
			activity.handler.postDelayed(new CompleteMessageRunnable(this, filename), 500);

			DownloadInfo info = (DownloadInfo) task.getTag1();
			info.setProgressPercent(100);
			activity.onDownStateChanged(downManager.getManagerId(), task, 6, 7);

			// Uses the same 500 ms delay as the toast. InstallRunnable saves the item only if
			// isSdkCompatible passes.
			activity.handler.postDelayed(new InstallRunnable(this, info), 500);
		} catch (Exception e) {
			activity.logError(e);
		}
	}

	/**
	 * Treats priority as a minimum SDK level. Priority 21 on a device with SDK_INT 19 gives false;
	 * 19 or lower gives true.
	 */
	boolean isSdkCompatible(DownloadInfo info) {
		int vb = Build.VERSION.SDK_INT;
		return (info.getPriority() <= vb);
	}

	@Override
	public void onPause(DownloadManager2 downManager) {
		try {
			DownBean task = downManager.getCurrentBean();

			// Only a DownloadInfo tag is filled from the bean; the task is restarted with code 202
			// either way.
			if (null != task.getTag1() && task.getTag1() instanceof DownloadInfo) {
				DownloadInfo info = (DownloadInfo) task.getTag1();
				activity.fillAppInfo(info, task);
			}

			activity.startDownTask(task, 202);

			activity.onDownStateChanged(downManager.getManagerId(), downManager.getCurrentBean(), 1, 8);

			scheduleCleanup();
		} catch (Exception e) {
			activity.logError(e);
		}
	}
	
	@Override
	public void onResume(DownloadManager2 downManager) {
		activity.onDownStateChanged(downManager.getManagerId(), downManager.getCurrentBean(), 9, 5);
	}

	@Override
	public void onStateChange(DownTask task) {
		// The wake lock taken here is released by ServiceCleanupRunnable once the manager reports
		// no tasks left.
		activity.acquireWakeLock();
		((DownloadInfo) task.getBean().getTag1()).setAutoInstall(false);
		activity.onDownStateChanged(-1, task.getBean(), 3, 1);
	}

	/**
	 * The temp link request goes out first and is answered asynchronously. TempLinkCallback stores
	 * tempHost and tempLink on this same bean for onUpdate's subState 5 fallback.
	 */
	@Override
	public void onComplete(DownloadManager2 downManager) {
		// 请求达门户临时链接地址
		requestTempLink(downManager.getCurrentBean());

		DownBean task = downManager.getCurrentBean();
		((DownloadInfo) task.getTag1()).setAutoInstall(false);
		activity.onDownStateChanged(downManager.getManagerId(), task, 5, 2);
		activity.showDownNotification(activity.sessionId, task.getTitle(), (DownloadInfo) task.getTag1());
	}

	@Override
	public void onProgress(DownloadManager2 downManager, long downloadSpeed, long readProgress, long sumSize) {
		int progressPercent;
		// Guards a zero total. readProgress 512 with sumSize 2048 gives 512 / 2048 * 100 = 25,
		// while sumSize 0 reports 0 instead of dividing by zero.
		if (sumSize != 0) {
			progressPercent = (int) ((double) readProgress / sumSize * 100.0);
		} else {
			progressPercent = 0;
		}

		// Integer division gives speed in KB/s and sizes in whole megabytes, so 1.5 MB logs as 1M.
		activity.logInfo("onDownProgressChange  downloadSpeed = " + downloadSpeed / 1024 + "kb/s   " + readProgress / 1024 / 1024 + "M/" + sumSize / 1024 / 1024 + "M");

		DownloadInfo info = (DownloadInfo) downManager.getCurrentBean().getTag1();
		// The progress notification is built and posted only while isCancelled() is true;
		// otherwise this method only logs.
		if (info.isCancelled()) {
			String fileName = info.getAppName();
			activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			activity.notification = new Notification(R.drawable.mylauncher_main_icon, activity.getString(R.string.update_progress), System.currentTimeMillis());
			activity.notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.notify_down_progress);
			if (progressPercent == 100) {
				activity.notification.contentView.setTextViewText(R.id.tv_notify_down_hint, activity.getString(R.string.download_finish));
			} else {
				activity.notification.contentView.setTextViewText(R.id.tv_notify_down_hint, activity.getString(R.string.downloadding));
			}
			activity.notification.contentView.setTextViewText(R.id.tv_notify_down_name, fileName);
			activity.notification.contentView.setTextViewText(R.id.tv_notify_down_progress, progressPercent + "%");
			activity.notification.contentView.setProgressBar(R.id.pb_notify_down_progress, 100, progressPercent, false);

			PendingIntent contentIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0,
					new Intent(activity.getApplicationContext(), DownActivity.class), 0);
			activity.notification.contentIntent = contentIntent;

			// Posted under appId, the same id the other callbacks cancel before showing their own
			// notifications.
			activity.notificationManager.notify(info.getAppId(), activity.notification);
		}
	}

	private void requestTempLink(DownBean task) {
		// Sends the bean's package name as the only parameter to repository 4 and hands the reply
		// to TempLinkCallback.
		AsyncRepository app = LauncherFactory.getAsyncRepository(4);
		ConfigInfo config = new ConfigInfo("http://xml.market.example/zhuomian/v1/wdjcj.php", null, null);
		List<ConfigInfo.ConfigItem> items = new ArrayList<ConfigInfo.ConfigItem>();
		items.add(new ConfigInfo.ConfigItem("packageName", task.getPackageName()));
		config.setItems(items);

		app.getAsync(config, new TempLinkCallback(this, task));
	}

	@Override
	public void onUpdate(DownloadManager2 downManager, int subState, int errId) {
		if (null == activity.notificationManager)
			activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		DownloadInfo sInfo = (DownloadInfo) downManager.getCurrentBean().getTag1();
		// Every update cancels the app's notification first; subStates other than 4 and 5 do
		// nothing more.
		activity.notificationManager.cancel(sInfo.getAppId());

		if (subState == 4) {
			try {
				((DownloadInfo) downManager.getCurrentBean().getTag1()).setAutoInstall(true);
				activity.startDownTask(downManager.getCurrentBean(), errId);
			} catch (Exception e) {
				activity.logError(e);
			}
		} else if (subState == 5) {
			DownBean task = downManager.getCurrentBean();

			// tempHostDown allows only one fallback. Once startTempDownload sets it, a second
			// subState 5 on this bean goes to the error path.
			if (task.getTempHost() != null && !task.isTempHostDown()) {
				// 尝试从临时链接下载
				if (task.getTempHost() != null) {
					startTempDownload(task);
					activity.logInfo("temp host down start , the link = " + task.getLink());
				}
			} else {
				// 门户下载失败，清掉下载地址
				((DownloadInfo) task.getTag1()).setDownloadUrl(null);

				handleDownloadError(downManager.getManagerId(), downManager.getCurrentBean(), errId);
			}
		}
	}

	private void startTempDownload(DownBean task) {
		// Set before the bean is enqueued, so a failed temporary download leads to
		// handleDownloadError rather than another temporary attempt.
		task.setTempHostDown(true);// temp host down start

		task.setLink(task.getTempLink());
		DownloadInfo info = (DownloadInfo) task.getTag1();
		info.setIncrement(null);
		// The increment is dropped and the file name becomes the new link before the bean is
		// posted to TaskStartRunnable.
		info.setFileName(task.getLink());
		task.setTag1(info);

		activity.handler.post(new TaskStartRunnable(this, task));
	}

	@Override
	public void onEvent(DownloadManager2 downManager, DownTask task) {
		if (null == activity.notificationManager)
			activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		// downManager may be null. Then only the task's bean is reported, and if both are null
		// only the cleanup is scheduled.
		if (null != downManager) {
			DownloadInfo sInfo = (DownloadInfo) downManager.getCurrentBean().getTag1();
			activity.notificationManager.cancel(sInfo.getAppId());
		}

		if (null == downManager && null != task) {
			activity.onDownStateChanged(-1, task.getBean(), 1, 4);
		} else if (null != downManager) {
			activity.onDownStateChanged(downManager.getManagerId(), downManager.getCurrentBean(), 1, 4);
		}
		scheduleCleanup();
	}

	private void scheduleCleanup() {
		// ServiceCleanupRunnable reads the static MainActivity.downManager a second later, so that
		// field must already be set.
		activity.handler.postDelayed(new ServiceCleanupRunnable(this), 1000);
	}

	private void handleDownloadError(int id, DownBean task, int errorType) {
		scheduleCleanup();

		try {
			// Restores afterJumpLink as the bean's link when one exists, before the stop is
			// posted.
			if (task.getAfterJumpLink() != null) {
				task.setLink(task.getAfterJumpLink());
			}

			if (null != task.getTag1() && task.getTag1() instanceof DownloadInfo) {
				DownloadInfo info = (DownloadInfo) task.getTag1();
				activity.fillAppInfo(info, task);
			}
		} catch (Exception e) {
			activity.logError(e);
		}

		// The stop waits 1000 ms. The load or error runnable below is posted without delay, so it
		// runs first.
		activity.handler.postDelayed(new StopTaskRunnable(this, id, task), 1000);

		String installPackPath = InstallPathProvider.getInstance().getInstallPackPath();
		// With an install pack path, LoadRunnable gets it. Otherwise only errorType 206 shows the
		// error toast, and any other type shows nothing.
		if (null != installPackPath) {
			activity.handler.post(new LoadRunnable(this, installPackPath, task));
		} else if (task.getErrorType() == 206) {
			activity.handler.post(new DownloadErrorRunnable(this));
		}
	}
}
