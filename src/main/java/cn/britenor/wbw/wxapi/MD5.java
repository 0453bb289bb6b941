package cn.britenor.wbw.wxapi;

import cn.britenor.utils.MD5Util;

public class MD5 {

    /**
     * 32 lowercase hex digits, or null when no digest can be made.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            return MD5Util.digest(buffer);
        } catch (Exception e) {
            return null;
        }
    }
}
