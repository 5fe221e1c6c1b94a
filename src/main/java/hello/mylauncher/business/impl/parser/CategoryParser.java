/*
 * Turns a {"status":1,"data":[...]} response into a list of string maps, one per category, each
 * holding classId, title and data. Unlike the other list parsers, a status other than 1 does not
 * throw. It returns null, just as a null or empty response does.
 */
package hello.mylauncher.business.impl.parser;

import hello.mylauncher.business.api.ResponseParser;
import hello.mylauncher.model.ConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser extends ResponseParser {

	@Override
	public Object parse(String response, ConfigInfo info)
			throws Exception {
		return parseCategories(response, info);
	}

	public List<Map<String, String>> parseCategories(String response, ConfigInfo info) throws Exception {
		List<Map<String, String>> appList = null;
		if(response != null && !response.equals("") && response.length() > 0) {
			JSONObject obj = new JSONObject(response);
			int ret = obj.getInt("status");
			if (ret == 1) {
				JSONArray array = obj.getJSONArray("data");
				int len = array.length();
				appList = new ArrayList<Map<String, String>>();
				for(int i=0; i < len; i++) {
					JSONObject appItem = array.getJSONObject(i);

					Map<String, String> map = new HashMap<String, String>();
					map.put("classId", String.valueOf(appItem.getInt("classId")));
					map.put("title", appItem.getString("className"));

					JSONArray packageArray = appItem.getJSONArray("packageList");
					int packageLen = packageArray.length();
					// Each entry is copied with getString into a new array, so data holds only
					// strings. For a packageList of ["a","b"], the stored data value is the text
					// ["a","b"].
					JSONArray packages = new JSONArray();
					for (int j = 0; j < packageLen; j++) {
						packages.put(packageArray.getString(j));
					}
					map.put("data", packages.toString());
					appList.add(map);
				}
			}
		}
		return appList;
	}
}
