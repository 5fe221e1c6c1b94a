/*
 * Receiver for connectivity changes and the custom check action. Each matching broadcast starts
 * UpdateService with type 3. It then re-initialises the business layer when MainActivity.instance
 * exists, and after five seconds posts a WifiCheckTask. WifiDownTask reads the pinned records and
 * posts an AddDownloadTask for each one onto the same handler, and does nothing while
 * MainActivity.downManager is null.
 */
package hello.mylauncher.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import hello.mylauncher.MainActivity;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.updateapp.UpdateService;
import hello.mylauncher.util.Logger;

import java.util.List;

/**
 * wifi自动下载
 */
public class WifiAutoDownManager extends BroadcastReceiver {
	/**
	 * 添加到Handlder Queue
	 */
	private android.os.Handler handler = new android.os.Handler();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
				|| action.equals("mylauncher_check_connectivity")) {
			// 网络连接变化
			// 启动更新服务
			Intent its = new Intent(context, UpdateService.class);
			its.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			its.putExtra("type", 3);
			context.startService(its);
			if (MainActivity.instance != null) {
				MainActivity.initBusinessLayer(context);
			}

			logMessage("start load apk  " + action);

			// The five-second delay lets the service start and the business layer settle before
			// the wifi check runs.
			handler.postDelayed(new WifiCheckTask(this, context), 5000);
		}
	}

	final void logMessage(String message) {
		Logger.logInfo(this.getClass().toString(), message);
	}

	/**
	 * wifi 的下载任务
	 */
	class WifiDownTask implements Runnable {
		/**
		 * 上下文
		 */
		private Context appContext = null;

		public WifiDownTask(Context appContext) {
			this.appContext = appContext;
		}

		@Override
		public void run() {
			loadAndScheduleDownloads();
		}

		/**
		 * 加载并调度下载任务等待
		 */
		private void loadAndScheduleDownloads() {
			if (MainActivity.downManager != null) {
				// The store is fetched with MainActivity.instance as its context, not with the
				// captured appContext.
				List<DownloadInfo> datas = LauncherFactory.getItemStore(MainActivity.instance).queryPinned();
				if (datas != null && datas.size() > 0) {
					com.baidu.mobstat.e.a(
							appContext, "down_wifi_waiting", "eventLabel");
					for (DownloadInfo change : datas) {
						// Each record gets its own handler message, so the downloads are added one
						// by one in list order.
						handler.post(new AddDownloadTask(this, change));
					}
				}
			}
		}
	}

}
