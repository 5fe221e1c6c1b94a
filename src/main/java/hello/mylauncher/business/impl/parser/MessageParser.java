/*
 * Builds one LabelInfo from a message object. Four text fields come from the top level, and the
 * app details come from the nested "softinfo" object. TextUtils.isEmpty covers both null and "",
 * and both return null. A missing key anywhere, including the nested object itself, makes org.json
 * throw, and no LabelInfo is returned.
 */
package hello.mylauncher.business.impl.parser;

import android.text.TextUtils;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.LabelInfo;

import org.json.JSONObject;

public class MessageParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseMessage(response, info);
	}

	public LabelInfo parseMessage(String response, ConfigInfo info)
			throws Exception {
		LabelInfo labelInfo = null;
		if(!TextUtils.isEmpty(response)) {
			JSONObject obj = new JSONObject(response);
			labelInfo = new LabelInfo();

			labelInfo.setTitleText(obj.getString("title"));
			labelInfo.setSubtitleText(obj.getString("smalltitle"));
			labelInfo.setSummaryText(obj.getString("bigtitle"));
			labelInfo.setDetailText(obj.getString("message"));
			labelInfo.setAppId(obj.getInt("appid"));

			JSONObject appInfo = obj.getJSONObject("softinfo");
			// This overwrites the app id set from "appid" above, so the id inside softinfo is the
			// one kept.
			labelInfo.setAppId(appInfo.getInt("id"));
			labelInfo.setSavePath(appInfo.getString("logo"));
			labelInfo.setAppName(appInfo.getString("title"));
			labelInfo.setAppSize(appInfo.getInt("size"));
			labelInfo.setFileName(appInfo.getString("link"));
			labelInfo.setVersionCode(appInfo.getLong("versionCode"));
			labelInfo.setVersionName(appInfo.getString("versionName"));
			labelInfo.setAppPackageName(appInfo.getString("packageName"));
			labelInfo.setPriority(appInfo.getInt("sdkVersion"));

			// Detail keys go into differently named fields: recommend goes to description,
			// screenImg to author and introduction to category.
			labelInfo.setDescription(appInfo.getString("recommend"));
			labelInfo.setAuthor(appInfo.getString("screenImg"));
			labelInfo.setLanguage(appInfo.getString("language"));
			labelInfo.setCategory(appInfo.getString("introduction"));
		}
		return labelInfo;
	}
}
