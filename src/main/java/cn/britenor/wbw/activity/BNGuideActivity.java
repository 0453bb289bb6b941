/*
 * Shows Baidu turn-by-turn guidance: the screen is the view that BNRouteGuideManager.onCreate
 * returns, and the activity closes itself when guidance ends.
 */
package cn.britenor.wbw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * Turn-by-turn guidance for the route GPSUtils planned.
 */
public class BNGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BNRouteGuideManager.getInstance().onCreate(this, new BNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                // Guidance has finished, so the activity closes and the previous screen shows
                // again.
                finish();
            }
        }));
    }
}
