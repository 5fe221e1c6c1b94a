/*
 * Builds one DownloadInfo from a single JSON object, with no status/data envelope around it as the
 * list parsers expect. It reads the same base keys as the list parsers, adds five detail keys, and
 * sets no showSize. A null or empty response returns null. A missing key makes org.json throw, so
 * no partly filled record is ever returned.
 */
package hello.mylauncher.business.impl.parser;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;

import org.json.JSONObject;

public class AppInfoParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseAppInfo(response, info);
	}

	public DownloadInfo parseAppInfo(String response, ConfigInfo info)
			throws Exception {
		DownloadInfo appInfo = null;
		if(response != null && !response.equals("") && response.length() > 0) {
			JSONObject appItem = new JSONObject(response);
			appInfo = new DownloadInfo();

			appInfo.setAppId(appItem.getInt("id"));
			appInfo.setSavePath(appItem.getString("logo"));
			appInfo.setAppName(appItem.getString("title"));
			appInfo.setAppSize(appItem.getInt("size"));
			appInfo.setFileName(appItem.getString("link"));
			appInfo.setVersionCode(appItem.getLong("versionCode"));
			appInfo.setVersionName(appItem.getString("versionName"));
			appInfo.setAppPackageName(appItem.getString("packageName"));
			appInfo.setPriority(appItem.getInt("sdkVersion"));
			appInfo.setIconUrl(appItem.getString("standbyMd5"));
			appInfo.setIconPath(appItem.getString("standbyLink"));

			// The detail keys land in differently named fields: recommend goes to description,
			// screenImg to author, typeName to channel and introduction to category.
			appInfo.setDescription(appItem.getString("recommend"));
			appInfo.setAuthor(appItem.getString("screenImg"));
			appInfo.setLanguage(appItem.getString("language"));
			appInfo.setChannel(appItem.getString("typeName"));
			appInfo.setCategory(appItem.getString("introduction"));
		}
		return appInfo;
	}
   
}
