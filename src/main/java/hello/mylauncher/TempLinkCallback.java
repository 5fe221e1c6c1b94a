/*
 * Handles the reply to the temp link request sent when a download completes. The reply must be a
 * JSON string with an integer status and a string data. With status 1, the link from data and its
 * host are stored on the bean and copied into its DownloadInfo as the download URL, which
 * onUpdate's fallback later uses. Any other status, a null reply or a parse failure only reaches
 * onError, which logs it.
 */
package hello.mylauncher;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.DownloadInfo;

import java.net.URL;

import org.json.JSONObject;

class TempLinkCallback implements AsyncRepository.RepositoryCallback {
	final DownBean task;
	final MainDownloadCallback thisCB;
	TempLinkCallback(MainDownloadCallback parentCB, DownBean parentTask) {
		thisCB = parentCB;
		task = parentTask;
	}
	
	@Override
	public void onComplete() {
	}
	
	@Override
	public <T> void onSuccess(T object) {
		if (null != object) {
			try {
				// The cast assumes the repository returns a String; any other type throws
				// ClassCastException, which is caught below and logged.
				JSONObject jObj = new JSONObject((String) object);
				int status = jObj.getInt("status");
				String data = jObj.getString("data");
				thisCB.activity.logInfo("==== temp link =  " + jObj.toString());
				if (status == 1) {
					// Splits at the first '?'. For data A?B, tempHost is A? and temp is B, so the
					// rebuilt tempLink equals data. With no '?', indexOf gives -1, tempHost is
					// empty and temp is all of data.
					String temp = data.substring(data.indexOf("?") + 1);

					String tempHost = data.substring(0, data.indexOf("?") + 1);
					thisCB.activity.logInfo("==== temp link =  " + tempHost + "   " + temp);

					URL url = new URL(data);
					task.setTempHost(new String[]{"http://" + url.getHost()});
					task.setTempLink(tempHost + temp);

					((DownloadInfo) task.getTag1()).setDownloadUrl(task.getTempLink());
				} else {
					onError(new Exception("return data error data : status = " + status + " data = " + object));
				}
			} catch (Exception e) {
				onError(e);
			}
		} else {
			onError(new Exception("return data error data = " + object));
		}
	}
	
	@Override
	public void onError(Throwable throwable) {
		thisCB.activity.logError(throwable);
	}
}
