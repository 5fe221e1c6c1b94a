package hello.mylauncher.smallnotepad.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 粘贴板记录：运行期间把最新复制的文字存入设置。
 */
public class ClipListenerService extends Service {
	private ClipboardManager clipboardManager;
	private ClipChangeListener listener;

	@Override
	public void onCreate() {
		super.onCreate();
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		listener = new ClipChangeListener(this, clipboardManager);
		clipboardManager.addPrimaryClipChangedListener(listener);
	}

	@Override
	public void onDestroy() {
		clipboardManager.removePrimaryClipChangedListener(listener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
