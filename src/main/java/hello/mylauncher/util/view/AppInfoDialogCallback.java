/*
 * Receives the result of an asynchronous repository request for an app-info dialog. A DownloadInfo
 * result has its language, author and category copied into the dialog's own info, and 2000 ms
 * later SetDataTask hands that info to the dialog view. Any other result, null included, goes
 * through onError to the view's logError.
 */
package hello.mylauncher.util.view;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.model.DownloadInfo;

class AppInfoDialogCallback implements AsyncRepository.RepositoryCallback {

	final AppInfoDialogView dialogView;
	final DownloadInfo info;

	AppInfoDialogCallback(AppInfoDialogView view, DownloadInfo downloadInfo) {
		dialogView = view;
		info = downloadInfo;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public <T> void onSuccess(T data) {
		if (data != null && data instanceof DownloadInfo) {
			DownloadInfo dInfo = (DownloadInfo) data;
			info.setLanguage(dInfo.getLanguage());
			info.setAuthor(dInfo.getAuthor());
			info.setCategory(dInfo.getCategory());

			dialogView.postDelayed(new SetDataTask(this), 2000);
		} else {
			onError(new Exception("result data = " + data));
		}

	}

	@Override
	public void onError(Throwable e) {
		dialogView.logError(e);
	}
}
