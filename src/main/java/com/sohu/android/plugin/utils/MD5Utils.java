/*
 * Computes MD5 digests of strings and files as hex text. MD5 and MD5File share toHex, which gives
 * 32 uppercase characters. hexdigest32 builds 32 lowercase characters itself, so callers comparing
 * results must use the same method or ignore case.
 */
package com.sohu.android.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    private static final String toHex(byte[] buffer) { 
        int j=0;
        int len=buffer.length;
        char[] str=new char[2*len];
        for (int i=0; i<len; i++){
            byte b=buffer[i];
            // The byte is sign-extended to int, but the mask keeps only the high nibble. For byte
            // 0xAB, >>>4 then &0xf gives 10, which is 'A', and the low nibble gives 'B'.
            str[j++]=HEX_DIGITS[b>>>4&0xf];
            str[j++]=HEX_DIGITS[b&0xf];
        }
        return new String(str);
    }   
    
    public static final String MD5(String s) {
        try { 
            // The text is encoded with the platform default charset; null is returned if MD5 is
            // unavailable.
            byte[] data=s.getBytes();
            MessageDigest m=MessageDigest.getInstance("MD5");
            m.update(data);
            return toHex(m.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static final String MD5File(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Reads 1 KiB at a time until read returns -1 at end of file.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                return toHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                if(in != null) in.close();
            }
            return null;
        } catch (IOException e) {
            // The stream is closed first in the finally block. I/O errors, including a missing
            // file, then reach the caller unchanged but undeclared.
            throw rethrow(e);
        }
    }
    
    public static String hexdigest32(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();
            
            char[] hex = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };
            StringBuilder res = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                res.append(hex[(digest[i] & 0xf0) >>> 4]);
                res.append(hex[digest[i] & 0x0f]);
            }
            return res.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null text, gives an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 不声明受检异常而原样抛出。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
