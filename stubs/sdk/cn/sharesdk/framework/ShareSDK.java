// Stand-in for ShareSDK (sign-in and sharing through WeChat, QQ, Weibo), a sign-in service that cannot be
// had. Only WeChat is a platform here; see Platform for how it signs in.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context;
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
