/*
 * Computes the MD5 digest of a file by reading it in 1024-byte chunks and renders digests as
 * uppercase hexadecimal.
 */
package hello.mylauncher.down.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 计算MD5的工具。
 */
public class Md5Utils {
    /**
     * 使用16进制字符表示字节数组。
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 计算文件的MD5值。
     *
     * @param path
     *            文件的绝对路径。
     */
    public static String fileMd5(String path) {
        byte[] buf = new byte[1024];
        int len = -1;
        InputStream in = null;
        MessageDigest digest = null;

        try {
            in = new FileInputStream(path);

            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }

            in.close();

            return toHex(digest.digest());
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed, and the method returns null rather
            // than throwing.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将字节数组转换成16进制的表示。
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two characters, high nibble first. Masking prevents sign extension,
            // so byte -1 becomes FF and 0x3C becomes 3C, which makes an MD5 digest 32 characters
            // long.
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }

        return sb.toString();
    }
}
