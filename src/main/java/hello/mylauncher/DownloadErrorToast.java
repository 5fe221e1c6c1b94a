/*
 * Shows a short download-error toast through the connection's activity. DownloadServiceConnection
 * posts it when the download service disconnects.
 */
package hello.mylauncher;

import android.widget.Toast;

class DownloadErrorToast implements Runnable {
	final DownloadServiceConnection conn;
	DownloadErrorToast(DownloadServiceConnection parentConn) {
		conn = parentConn;
	}
	
	@Override
	public void run() {
		Toast.makeText(conn.activity, conn.activity.getString(R.string.download_error_hint), Toast.LENGTH_SHORT).show();
	}
}
