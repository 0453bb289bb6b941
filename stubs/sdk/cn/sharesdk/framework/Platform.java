// Stand-in for a ShareSDK platform (sign-in and sharing services that cannot be had). showUser signs in the
// identity given by the system properties wechat.id and wechat.name, and reports an error when they are not
// set; share keeps what was shared and reports completion. Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }
    }

    /** What the last share call sent, with the platform's name under "platform". */
    public static ShareParams lastShare;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final String id = System.getProperty("wechat.id");
        final String userName = System.getProperty("wechat.name");
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null || userName == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no signed-in account"));
                    return;
                }
                db.userId = id;
                db.userName = userName;
                db.userIcon = "";
                HashMap<String, Object> info = new HashMap<>();
                info.put("unionid", id);
                info.put("nickname", userName);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
            }
        });
    }

    public void share(final ShareParams params) {
        params.put("platform", name);
        lastShare = params;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
    }

    private void post(final Runnable action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    action.run();
                }
            }
        });
    }
}
