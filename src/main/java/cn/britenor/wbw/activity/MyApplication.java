/*
 * Initializes the image, Baidu map, location, file, Fresco, ShareSDK, Testin and JPush libraries
 * once per process in onCreate. It also serves one greenDAO database through lazily created static
 * DaoMaster and DaoSession objects. Static fields hold storage paths under external storage and
 * shared references such as the debug switch.
 */
package cn.britenor.wbw.activity;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.britenor.utils.MApp;
import cn.britenor.wbw.dao.DaoMaster;
import cn.britenor.wbw.dao.DaoSession;
import cn.britenor.wbw.interfaces.WXPay;
import cn.britenor.wbw.utils.FileUtil;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.LocationUtil;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.testin.agent.TestinAgent;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MyApplication extends Application {

    /**
     * Root folder on external storage; the photo, apk and baidu paths are formed by appending to
     * it.
     */
    public static final String path = Environment.getExternalStorageDirectory() + "/wbw/";

    public static final String photoPath = path + "/photo/";
    public static final String apkPath = path + "/apk/";
    public static final String baiduPath = path + "/baidu/";

    /**
     * Holds the first Application instance created in this process.
     */
    private static MyApplication globalInstance = null;
    private static DaoMaster daoMaster = null;
    private static DaoSession daoSession = null;

    /**
     * 是否显示log 打印！s
     */
    public static boolean debug = false;

    /**
     * 微信支付接口
     */
    public static WXPay wxPay = null;
    /**
     * Static reference, null until assigned.
     */
    public static MainActivity mainActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化图片参数
        ImageUtil.init(this.getApplicationContext());

        // The Baidu map SDK is initialized here, ahead of the LocationUtil.initMap call that
        // follows.
        SDKInitializer.initialize(getApplicationContext());
        LocationUtil.initMap(getApplicationContext());
        FileUtil.init();
        MApp.init(getApplicationContext());
        Fresco.initialize(this.getApplicationContext());
        // debug is read here and by JPush below, so changing it after onCreate does not
        // reconfigure these libraries.
        MApp.setDebug(debug);

        ShareSDK.initSDK(getApplicationContext());

        // Keeps only the first instance; later ones leave the stored reference unchanged.
        if (globalInstance == null) {
            globalInstance = this;
        }
        TestinAgent.init(this);

        JPushInterface.init(this);
        JPushInterface.setDebugMode(debug);
    }

    public static DaoMaster getDaoMaster(Context context) {
        if (null == daoMaster) {
            // Opens the database named wbw through greenDAO's DevOpenHelper, which drops and
            // recreates tables on a schema version upgrade; later calls reuse the cached master
            // and ignore context.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "wbw", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (null == daoSession) {
            // Builds the master first if it has not been created yet, so a session can be
            // requested on its own.
            if (null == daoMaster) {
                daoMaster = getDaoMaster(context);
            }
            // One session is created from the shared master and reused by every later caller.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
