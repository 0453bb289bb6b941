/*
 * Hashes text to MD5 and returns it as 32 lowercase hex digits; GetMD5Code encodes the text as
 * UTF-8 first and returns null instead of throwing.
 */
package cn.britenor.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
     */
    public static String GetMD5Code(String text) {
        try {
            return digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure gives null, including a null text, which fails on getBytes.
            return null;
        }
    }

    public static String digest(byte[] bytes) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            // The mask turns the signed byte into 0–255 and %02x pads it to two digits, so 10
            // becomes "0a" and -1 becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
