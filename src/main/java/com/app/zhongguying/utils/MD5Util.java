/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null when
 * hashing fails.
 */
package com.app.zhongguying.utils;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5加密
     *
     * @param origin      原文
     * @param charsetname 原文的字符集，为空时用默认字符集
     * @return 32位小写十六进制
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes;
            // A null or empty charset name uses the platform default encoding; an unknown name
            // throws, and the method then returns null.
            if (charsetname == null || "".equals(charsetname)) {
                bytes = md.digest(origin.getBytes());
            } else {
                bytes = md.digest(origin.getBytes(charsetname));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is written high nibble first, then low nibble; masking undoes sign
                // extension, so the byte -1 becomes "ff".
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
