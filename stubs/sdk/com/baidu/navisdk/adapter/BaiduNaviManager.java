// Stand-in for the Baidu navigation SDK, which is not served (turn-by-turn guidance needs a device and Baidu's
// engine): init always succeeds, and a route of at least two places is always planned, so the app's listener
// jumps to its guide screen, where BNRouteGuideManager shows the route.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private static boolean inited;
    List<BNRoutePlanNode> route = new ArrayList<>();

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback) {
        listener.initStart();
        listener.onAuthResult(0, "");
        inited = true;
        listener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener) {
        if (!inited || nodes == null || nodes.size() < 2) {
            listener.onRoutePlanFailed();
            return false;
        }
        route = new ArrayList<>(nodes);
        listener.onJumpToNavigator();
        return true;
    }
}
