/*
 * Pulls keyword runs out of text, each followed by an underscore, preferring CJK ideograph runs
 * and falling back to words that start with a letter.
 */
package hello.mylauncher.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextExtractor {
	public static String extractKeywords(String string) {
		String ex_string = extractChinese(string);

		// Empty means no ideograph run was found.
		if (ex_string.equals("")) {
			ex_string = extractEnglish(string);
		}
		return ex_string;
	}

	public static String extractChinese(String string) {
		String ex_string = "";
		String regex = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(string);

		while (m.find()) {
			ex_string += m.group() + "_";
		}
		return ex_string;
	}

	public static String extractEnglish(String string) {
		String ex_string = "";
		// Words must start with a letter, so "Map Pro 2" gives "Map_Pro_" and skips "2".
		String regex = "\\b[A-Za-z]\\w*\\b";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(string);

		while (match.find()) {
			ex_string += match.group() + "_";
		}

		return ex_string;
	}
}
