/*
 * Reduces a name to one index letter: Chinese characters become uppercase toneless pinyin, the
 * whole result is uppercased, and its first character is returned if it is A to Z, otherwise "#".
 */
package hello.mylauncher.apprecord;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 获取拼音首字母，兼容多音字和字母
 */
public class PinyinInitial {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z"
			};
	/**
	 * 将字符中的首字母提取出来（兼容多音字，特殊字符，为空格等情况）
	 * 
	 * @param pinyinName
	 *            传递过来的需要查询的字符串
	 * @return 字符串的首字母
	 */
	public static String getInitial(String pinyinName) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		// A null name throws here.
		char[] nameChar = pinyinName.toCharArray();

		StringBuilder builder = new StringBuilder();

		// Whitespace is dropped anywhere in the name; characters up to 128 pass through unchanged
		// and are uppercased later.
		for (int i = 0; i < nameChar.length; i++) {
			if (Character.isWhitespace(nameChar[i])) {
				continue;
			}
			if (nameChar[i] > 128 || nameChar[i] < -127) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], format);
					if (temp != null) {
						// Only the first reading of a polyphonic character is kept; a character
						// with no pinyin is kept as itself and gives "#" if it comes first.
						builder.append(temp[0]);
					} else {
						builder.append(nameChar[i]);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				continue;
			}
			builder.append(nameChar[i]);
		}

		String pinyin = builder.toString().toUpperCase();

		if (pinyin != null) {
			boolean isNomal = false;
			// an empty result has no first letter and falls through to "#"
			if (pinyin.length() > 0) {
				for (int i = 0; i < LETTERS.length; i++) {
					// Each pass cuts pinyin to its first character, so the result is always one
					// letter or "#": "中文" gives "ZHONGWEN" and then "Z", "3D" gives "#", and an
					// all-space name gives "#".
					pinyin = pinyin.substring(0, 1);
					if (pinyin.equals(LETTERS[i])) {
						isNomal = true;
						break;
					}
				}
			}
			if (!isNomal) {
				pinyin = "#";
			}
		}

		return pinyin;
	}


}
