/*
 * Each public method picks a ShareSDK platform by name and delegates to share. share packs the
 * same title, text, image URL and link into ShareParams, attaches a listener and starts the share.
 * The link goes into both setTitleUrl and setUrl. The outcome is shown to the user only as a
 * toast, and nothing is passed back to the caller.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares a web page (title, text, picture, link) to one platform and tells the user how it went.
 */
public class Share {

    public interface ShareOption {
        void onShareSuccess();
    }

    public static void shareWechatFriends(Context context, String title, String text, String imageUrl, String url) {
        // Uses the Wechat class's NAME constant, while the other four methods pass the platform
        // name as a string literal.
        share(context, Wechat.NAME, title, text, imageUrl, url);
    }

    public static void shareWechatMoment(Context context, String title, String text, String imageUrl, String url) {
        share(context, "WechatMoments", title, text, imageUrl, url);
    }

    public static void shareqq(Context context, String title, String text, String imageUrl, String url) {
        share(context, "QQ", title, text, imageUrl, url);
    }

    public static void shareSina(Context context, String title, String text, String imageUrl, String url) {
        share(context, "SinaWeibo", title, text, imageUrl, url);
    }

    public static void shareQZone(Context context, String title, String text, String imageUrl, String url) {
        share(context, "QZone", title, text, imageUrl, url);
    }

    private static void share(final Context context, String platformName, String title, String text, String imageUrl,
                              String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Completion, error and cancel each show their own short toast: 分享成功 on success, 分享失败 on
        // failure and 取消分享 on cancel. The context passed in must still be able to show a toast
        // when the platform reports back.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        // The outcome comes back through the listener above, not as a return value, so share
        // returns without knowing the result.
        platform.share(params);
    }
}
