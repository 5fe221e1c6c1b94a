/*
 * Receives one download task's events and applies them to a single DownProgressBar. Each callback
 * first checks that the event's bean matches the bar's task, then sets an update mode on the model
 * and schedules a redraw. onProgress also computes percentages and posts ProgressSetTask or
 * ProgressUpdateTask to the bar's handler, so model changes happen there and not on the calling
 * thread.
 */
package hello.mylauncher.down;

import java.io.File;

import hello.mylauncher.MainActivity;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;

class DownTaskListener implements TaskListener {
	final DownProgressBar progressBar;

	DownTaskListener(DownProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onStart(DownloadManager2 manager) {
		DownBean bean = manager.getCurrentBean();
		// Beans from other tasks are ignored; the manager broadcasts to every registered listener.
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(7);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onEvent(DownloadManager2 manager, DownTask hs) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(4);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onUpdate(DownloadManager2 manager, int totalTask, int completedTask) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(6);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onProgress(DownloadManager2 manager, long speed, long currentTotal, long total) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.speedBytes = speed;
			progressBar.model.setUpdateMode(2);
			
			bean = manager.getCurrentBean();
			DownloadInfo info = (DownloadInfo) bean.getTag1();
			
			// Progress is applied only when the bean's info has the same app id as the bar's
			// model. percent is currentTotal over total times 100, so 30 of 120 gives 25; a total
			// of 0 gives a non-finite float.
			if(progressBar.model != null && info.getAppId() == progressBar.model.getAppId()) {
				//计算进度
				float percent = (float)currentTotal / (float)total * 100; 
				
				IncrementModel model = info.getIncrement();
				// 如果校验后的增量包存在，则显示两段进度
				File patchFile = null;
				// A validated increment counts only if its source file exists; if so, wifiAuto
				// switches the bar to two-segment progress.
				if(model != null && model.isValidationSuccess()) {
					patchFile = new File(model.getSourceApkPath());
					if(patchFile != null && patchFile.exists() && patchFile.isFile()) {
						progressBar.wifiAuto = true;
					} else {
						// If the source file is missing, the task is paused and the increment
						// marked invalid. It is stored while still attached to info, and only then
						// detached.
						MainActivity.downManager.pauseDownload(bean);
						
						info.getIncrement().setValidationSuccess(false);
						progressBar.downloadStore.insert(info);
						info.setIncrement(null);
					}
				}
				// With two segments the patch length is passed as finished work; otherwise the
				// plain percentage is used.
				if(progressBar.wifiAuto && patchFile != null) {
					long patchFileLength = patchFile.length();
					
					progressBar.handler.post(new ProgressUpdateTask(this, patchFileLength, total, currentTotal));
				} else {
					progressBar.totalBytes = total;
					progressBar.handler.post(new ProgressSetTask(this, percent));
				}
			}
		}
	}

	@Override
	public void onStateChange(DownTask hs) {
		DownBean bean = hs.getBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(1);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onPause(DownloadManager2 manager) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(8);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onResume(DownloadManager2 manager) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(2);
			// Resume sets the model's thread count to 100 as well as mode 2.
			progressBar.model.setThreadCount(100);
			
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onComplete(DownloadManager2 manager) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(2);
			progressBar.scheduleUpdate();
		}
	}

	@Override
	public void onFailure(DownloadManager2 manager) {
		DownBean bean = manager.getCurrentBean();
		boolean match = progressBar.matchesTask(bean);
		if (match) {
			progressBar.model.setUpdateMode(2);
			progressBar.scheduleUpdate();
		}
	}
}
