/*
 * Parses a {"status":1,"data":[...]} response into DownloadInfo records in the same way as the
 * plain list parser. It also reads an optional version log and an optional increment block for
 * each app. Each of those two extras has its own try block, so a bad value there only leaves that
 * field unset and the app is still added. A failure in any base key still throws and aborts the
 * whole list. A null or empty response returns null.
 */
package hello.mylauncher.business.impl.parser;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseAppList(response, info);
	}

	public List<DownloadInfo> parseAppList(String response, ConfigInfo info) throws Exception {
		List<DownloadInfo> appList = null;
		if(response != null && !response.equals("") && response.length() > 0) {
			JSONObject obj = new JSONObject(response);
			int ret = obj.getInt("status");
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
				appInfo.setFileName(appItem.getString("link"));
				appInfo.setVersionCode(appItem.getLong("versionCode"));
				appInfo.setVersionName(appItem.getString("versionName"));
				appInfo.setAppPackageName(appItem.getString("packageName"));
				appInfo.setPriority(appItem.getInt("sdkVersion"));
				appInfo.setIconUrl(appItem.getString("standbyMd5"));
				appInfo.setIconPath(appItem.getString("standbyLink"));
				try {
					String logs = appItem.getString("versionLog");
					log(appInfo.getAppName()+"   versionLog"+logs);
					// A blank log leaves hosts unset; otherwise "fix A###fix B" becomes the two
					// entries "fix A" and "fix B".
					if(logs != null && logs.trim().length() > 0) {
						appInfo.setHosts(logs.split("###"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// has() guards the lookup, so an app without "increment" simply gets no
				// IncrementModel instead of a logged exception.
				if(appItem.has("increment")) {
					try {
						IncrementModel im = new IncrementModel();
						JSONObject inc_json_object = appItem.getJSONObject("increment");
						im.setDownload(inc_json_object.getString("increment_download"));
						im.setHistoryDownload(inc_json_object.getString("increment_original_download"));
						im.setSoftSize(inc_json_object.getLong("increment_softsize"));
						im.setFileMd5(inc_json_object.getString("increment_filemd5"));
						// The literal text "null" is turned into an empty string, so later code
						// sees a single form for an absent md5.
						if(im.getFileMd5()==null||im.getFileMd5().equals("null")){
							im.setFileMd5("");
						}
						im.setNewApkMd5(inc_json_object.getString("increment_new_apkmd5"));
						im.setHistoryApkMd5(inc_json_object.getString("increment_history_apkmd5"));
						// The increment record stores the app id as a string, which ties it to the
						// app it was parsed with.
						im.setId(String.valueOf(appInfo.getAppId()));
						// The model is attached only after every field has parsed, so a failure
						// partway leaves the app with no increment rather than a half-filled one.
						appInfo.setIncrement(im);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				appList.add(appInfo);
			}
		}
		return appList;
	}
}
