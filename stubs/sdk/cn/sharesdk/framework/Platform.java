// Stand-in for a ShareSDK platform (a sign-in service that cannot be had). showUser signs in the identity
// given by the system properties wechat.id and wechat.name, and reports an error when they are not set.
// Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final String id = System.getProperty("wechat.id");
        final String name = System.getProperty("wechat.name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (id == null || name == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no signed-in account"));
                    return;
                }
                db.userId = id;
                db.userName = name;
                db.userIcon = "";
                HashMap<String, Object> info = new HashMap<>();
                info.put("unionid", id);
                info.put("nickname", name);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
    }
}
