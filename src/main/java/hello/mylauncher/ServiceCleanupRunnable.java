/*
 * Delayed cleanup. When MainActivity.downManager reports no tasks, it cancels the session
 * notification and releases the wake lock taken in onStateChange; with tasks left it does nothing.
 */
package hello.mylauncher;

import android.app.NotificationManager;
import android.content.Context;

class ServiceCleanupRunnable implements Runnable {
	final MainDownloadCallback thisCB;
	ServiceCleanupRunnable(MainDownloadCallback parentCB) {
		thisCB = parentCB;
	}
	
	@Override
	public void run() {
		if (MainActivity.downManager.getTaskCount() <= 0) {
			NotificationManager mNm = (NotificationManager) thisCB.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			mNm.cancel(thisCB.activity.sessionId);
			thisCB.activity.releaseWakeLock();
		}
	}
}
