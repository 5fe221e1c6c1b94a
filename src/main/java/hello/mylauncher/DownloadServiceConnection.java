/*
 * Links the activity to DownService. On connect it unwraps the binder, builds the shared
 * DownloadManager4 in the static MainActivity.downManager, registers the listeners and shows the
 * bind guide. On disconnect it posts an error toast.
 */
package hello.mylauncher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.service.DownService;

class DownloadServiceConnection implements ServiceConnection {
	final MainActivity activity;
	DownloadServiceConnection(MainActivity thisMa) {
		activity = thisMa;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Posts through a Handler on the main looper, so the toast is shown on the UI thread.
		Handler mainHandler = new Handler(activity.getMainLooper());
		mainHandler.post(new DownloadErrorToast(this));
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast needs the binder to be a DownService.LocalBinder; any other binder type throws
		// ClassCastException here.
		DownService downService = ((DownService.LocalBinder)service).getService();
		MainActivity.downManager = DownloadManager4.getInstance(activity, downService);
		// This runs after downManager is assigned, so registerDownListeners and the runnables that
		// read the static field see the new manager.
		activity.registerDownListeners();
		
		activity.showBindAppDownGuide();
	}
}
