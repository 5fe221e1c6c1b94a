/*
 * Forwards an app-search result to the caller's Handler. Only a DownloadInfo result is sent, as a
 * pooled Message with what 0 and the info in obj, so it is handled on the handler's thread. Any
 * other result, and any error, is ignored.
 */
package hello.mylauncher.widget;

import android.os.Handler;
import android.os.Message;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;
import hello.mylauncher.model.DownloadInfo;

class SearchHandlerCallback implements RepositoryCallback {
    final SearchDataService owner;
    final Handler handler;

    SearchHandlerCallback(SearchDataService owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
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
        	DownloadInfo info = (DownloadInfo) result;
        	Message msg = Message.obtain();
        	msg.obj = info;
        	msg.what = 0;
        	handler.sendMessage(msg);
        }
    }
}
