/*
 * Turns a JSON response of the form {"status":1,"data":[...]} into a list of DownloadInfo records,
 * one per array element. parse hands off to parseAppInfoList, so a caller holding a ResponseParser
 * gets the same list back as an Object. A null or empty response yields null rather than an empty
 * list. A status other than 1 throws. A missing or mistyped key in any item makes org.json throw,
 * which abandons the whole list.
 */
package hello.mylauncher.business.impl.parser;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoListParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseAppInfoList(response, info);
	}

	public List<DownloadInfo> parseAppInfoList(String response, ConfigInfo info) throws Exception {
		List<DownloadInfo> appList = null;
		if(response != null && !response.equals("") && response.length() > 0) {
			JSONObject obj = new JSONObject(response);
			int ret = obj.getInt("status");
			// This check runs before "data" is read, so an error response fails with its status
			// code instead of a missing-key error.
			if (ret != 1) {
				throw new Exception("return status error !  status = " + ret);
			}
			JSONArray array = obj.getJSONArray("data");
			int len = array.length();
			appList = new ArrayList<DownloadInfo>(len);
			for(int i=0; i < len; i++) {
				JSONObject appItem = array.getJSONObject(i);
				DownloadInfo appInfo = new DownloadInfo();
				appInfo.setAppId(appItem.getInt("id"));
				appInfo.setSavePath(appItem.getString("logo"));
				appInfo.setAppName(appItem.getString("title"));
				appInfo.setAppSize(appItem.getInt("size"));
				// showSize is formatted right after appSize is stored, so the display text is
				// always built from the same number.
				appInfo.setShowSize(FileSizeFormatter.formatFileSize(appInfo.getAppSize()));
				appInfo.setFileName(appItem.getString("link"));
				appInfo.setVersionCode(appItem.getLong("versionCode"));
				appInfo.setVersionName(appItem.getString("versionName"));
				appInfo.setAppPackageName(appItem.getString("packageName"));
				appInfo.setPriority(appItem.getInt("sdkVersion"));
				appInfo.setIconUrl(appItem.getString("standbyMd5"));
				appInfo.setIconPath(appItem.getString("standbyLink"));
				appList.add(appInfo);
			}
		}
		return appList;
	}
}
