// Stand-in for ShareSDK (sign-in and sharing through WeChat, QQ and Weibo), services that cannot be had:
// see Platform.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
    }
}
