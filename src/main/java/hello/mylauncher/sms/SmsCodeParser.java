package hello.mylauncher.sms;

import android.text.TextUtils;

import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts codes using an ordered list of rules, each with the fields regex, sum and nums.
 */
public class SmsCodeParser {
	private static SmsCodeParser instance = null;
	public JSONArray rules = null;

	private SmsCodeParser() {
	}

	public static SmsCodeParser getInstance() {
		if (null == instance) {
			instance = new SmsCodeParser();
		}
		return instance;
	}

	/**
	 * 判断短信是否包含验证码的关键字
	 */
	public boolean containsVerifyKeyword(String sms) {
		boolean contains = false;
		// Null or empty text never matches. One keyword hit is enough.
		if (!TextUtils.isEmpty(sms)) {
			// 关键词列表
			String[] keys = { "\u9a8c\u8bc1\u7801", "\u6821\u9a8c\u7801",
					"\u52a8\u6001\u7801", "\u8ba4\u8bc1\u53f7\u7801",
					"\u6ce8\u518c\u7801" };

			for (int i = 0; i < keys.length; i++) {
				if (sms.contains(keys[i])) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	/**
	 * 提取验证码
	 */
	public String extractCode(String sms) {
		if (sms == null) {
			return null;
		}

		if (rules == null) {
			// Rules are loaded on first use and reused afterwards.
			rules = loadRules();
		}

		String code = null;

		logDebug("");
		try {
			int len = rules.length();
			for (int i = 0; i < len; i++) {
				JSONObject jb = rules.getJSONObject(i);
				Pattern pattern = Pattern.compile(jb.getString("regex"));
				Matcher matcher = pattern.matcher(sms);

				List<String> result = new ArrayList<String>();

				while (matcher.find()) {
					result.add(matcher.group());
				}

				// A rule applies only when the match count equals sum. nums then picks a
				// zero-based match, so sum 2 and nums 1 takes the second. The first fitting rule
				// wins.
				if (result.size() == jb.getInt("sum")) {
					// 符合规则
					code = result.get(jb.getInt("nums"));
					break;
				} else {
					// 继续下一条规则
					continue;
				}
			}
		} catch (Exception e) {
			// A rule missing a field, or with nums past the matches, stops the search with a null
			// code.
			e.printStackTrace();
		}
		return code;
	}

	private JSONArray loadRules() {
		ConfigInfo configInfo = new ConfigInfo("https://xml.example/zhuomian/v1/sms.php",
				null, null); 
    	configInfo.setEnabled(false);

		String data = (String) LauncherFactory.getAsyncRepository(4).update(configInfo);
		logDebug(" SMSUtil::data:" + data);
		// An empty or missing download falls back to built-in rules with the same fields.
		if (TextUtils.isEmpty(data)) {
			data = "[{\"regex\":\"(\\u9a8c\\u8bc1\\u7801|\\u6821\\u9a8c\\u7801|\\u8f93\\u5165)[\\uff1a|:]?([a-zA-Z0-9]{4,})(?![-|\\\\*])\",\"nums\":1,\"sum\":2},{\"regex\":\"([a-zA-Z0-9]{4,})(?![-|\\\\*])\",\"nums\":0,\"sum\":1}]";
		}
		JSONArray json = null;
		try {
			// Unparseable data leaves the result null.
			json = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void logDebug(String message) {
		Logger.logDebug("SMSUtil:", message);
	}

}
