/*
 * Hashes a string's default-charset bytes with MD5 and formats the digest with the inherited
 * toHex.
 */
package hello.mylauncher.util;

import hello.mylauncher.down.util.Md5Utils;

import java.security.MessageDigest;

public class Md5Util extends Md5Utils {

	public static String md5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			return toHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached for a null str.
			return null;
		}

	}

}
