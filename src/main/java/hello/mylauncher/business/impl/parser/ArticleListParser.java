/*
 * Parses a top-level JSON array, with no status envelope, into SettingsModel entries. The list is
 * created before parsing, so "[]" yields an empty list while null or "" yields null. Fields are
 * reused for other roles: softsize goes into timestamp, and its formatted text goes into
 * description.
 */
package hello.mylauncher.business.impl.parser;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.SettingsModel;
import hello.mylauncher.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseArticles(response, info);
	}

	public List<SettingsModel> parseArticles(String response, ConfigInfo info) throws Exception {
		List<SettingsModel> appList = null;
		if(response != null && !response.equals("") && response.length() > 0) {
			appList = new ArrayList<SettingsModel>();

			JSONArray array = new JSONArray(response);
			int len = array.length();
			for(int i=0; i < len; i++) {
				JSONObject appItem = array.getJSONObject(i);
				SettingsModel model = new SettingsModel();

				model.setType(appItem.getInt("id"));
				model.setName(appItem.getString("title"));
				model.setLabel(appItem.getString("author"));
				model.setIcon(appItem.getString("download"));
				model.setTimestamp(appItem.getLong("softsize"));
				model.setDescription(FileSizeFormatter.formatFileSize(model.getTimestamp()));
				model.setSummary(appItem.getString("md5"));
				String tags = appItem.getString("thumb");
				// Tags are split on "#", so "a#b" gives two tags, while an empty thumb gives one
				// empty tag, not zero.
				model.setTags(tags.split("#"));
				model.setNote(appItem.getString("headthumb"));
				appList.add(model);
			}
		}
		return appList;
	}
}
