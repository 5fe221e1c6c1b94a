/*
 * Starts the download for an app-info response. A DownloadInfo result is posted to the main
 * looper, where owner.startDownload enqueues it with the stored context; other results and errors
 * are ignored.
 */
package hello.mylauncher.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;
import hello.mylauncher.model.DownloadInfo;

class SoftInfoCallback implements RepositoryCallback {
    final SearchDataService owner;
    final Context context;

    SoftInfoCallback(SearchDataService owner, Context ctx) {
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null && result instanceof DownloadInfo) {
        	// Made final so the anonymous Runnable can capture it.
        	final DownloadInfo info = (DownloadInfo) result;
        	// 回调在请求线程上，开始下载时可能弹出询问框，交给主线程
        	new Handler(Looper.getMainLooper()).post(new Runnable() {
        		@Override
        		public void run() {
        			owner.startDownload(info,context);
        		}
        	});
        }
    }
}
