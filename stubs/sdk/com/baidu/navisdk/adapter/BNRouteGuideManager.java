// Stand-in for the Baidu navigation SDK's guide view (see BaiduNaviManager): a plain view that names the route
// planned last; its button ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BNRouteGuideManager {
    public interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    private static final BNRouteGuideManager instance = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return instance;
    }

    /**
     * Builds a plain layout with the planned route's place names joined by arrows and an end
     * button, whereas Baidu's returns its live turn-by-turn guidance view.
     */
    public View onCreate(Activity activity, final OnNavigationListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        StringBuilder text = new StringBuilder();
        for (BNRoutePlanNode node : BaiduNaviManager.getInstance().route) {
            text.append(text.length() == 0 ? "" : " → ").append(node.getName());
        }
        TextView route = new TextView(activity);
        route.setText(text);
        Button end = new Button(activity);
        end.setText("结束导航");
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNaviGuideEnd();
            }
        });
        layout.addView(route);
        layout.addView(end);
        return layout;
    }
}
