/*
 * Prepares a storage folder, starts the Baidu navigation engine and launches guidance between a
 * start and an end node. initDirs stores the SD card root in mSDCardPath, which initNavi hands to
 * BaiduNaviManager.init, so initDirs must run first. initNavi also stores the activity in
 * mContext, which the route listener created by routeplanToNavi uses to open BNGuideActivity, so
 * initNavi must run before any route is planned. All state is static and shared by every caller.
 */
package cn.britenor.wbw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.activity.BNGuideActivity;
import cn.britenor.wbw.activity.MyApplication;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPSUtils {

    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * SD card root, or null when external storage is not mounted, in which case initNavi passes
     * null to the engine.
     */
    private static String mSDCardPath;
    private static String authinfo;
    /**
     * Holds the last activity given to initNavi; onJumpToNavigator starts the guide screen from
     * it.
     */
    private static Context mContext;

    /**
     * Returns false when no SD card is mounted or mkdir throws, otherwise true after creating
     * MyApplication.baiduPath under the root if it is absent.
     */
    public static boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, MyApplication.baiduPath);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }

        return result;
    }

    public static String getSdcardDir() {
        // A read-only or removed card does not equal MEDIA_MOUNTED, so it also yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;

    }

    public static void initNavi(final Activity activity) {
        mContext = activity;
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, "wbw", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Only status 0 counts as a passed key check; any other status is logged together
                // with the engine's message.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                LogUtils.d(authinfo);
            }

            @Override
            public void initSuccess() {
                LogUtils.d("百度导航引擎初始化成功");
            }

            @Override
            public void initStart() {
                LogUtils.d("百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                LogUtils.d("百度导航引擎初始化失败,请重试");
                // Closes the calling activity when the engine cannot start.
                activity.finish();
            }
        }, null);
    }

    public static void routeplanToNavi(BNRoutePlanNode sNode, BNRoutePlanNode eNode, Activity activity) {
        // If either endpoint is missing, nothing is launched and no error is reported.
        if (sNode == null || eNode == null) {
            return;
        }
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(sNode);
        list.add(eNode);
        BaiduNaviManager.getInstance().launchNavigator(activity,
                list, 1, true, new DemoRoutePlanListener(sNode));
    }

    public static class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Uses the context saved by initNavi, not the activity passed to routeplanToNavi, and
            // hands over the start node under ROUTE_PLAN_NODE.
            Intent intent = new Intent(mContext, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

}
