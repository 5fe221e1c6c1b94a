package hello.mylauncher.widget;

import android.content.Context;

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
        	DownloadInfo info = (DownloadInfo) result;
        	owner.startDownload(info,context);
        }
    }
}
