package hello.mylauncher;

import hello.mylauncher.business.api.ResultLoader;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

/**
 * 可更新应用列表加载完成后存入 MainActivity.downloadedApps。
 */
class ContactsUpdateListener implements ResultLoader.ResultCallback {
	@Override
	public void onResults(List<DownloadInfo> resultList, boolean success) {
		if (resultList != null) {
			MainActivity.downloadedApps = resultList;
		}
	}
}
