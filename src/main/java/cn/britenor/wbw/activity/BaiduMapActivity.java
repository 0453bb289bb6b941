/*
 * Shows one marker on a Baidu map at the coordinates passed in the launching intent.
 * AndroidAnnotations fills lat and lng from the extras and binds bmapView; init runs once the
 * views are bound. The MapView receives each activity lifecycle call, as the map SDK requires.
 */
package cn.britenor.wbw.activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;

/**
 * The place at lat/lng, marked on a map.
 */
@EActivity(R.layout.activity_baidu_map)
public class BaiduMapActivity extends BaseActivity {

    @Extra
    double lat;
    @Extra
    double lng;

    @ViewById
    MapView bmapView;

    /**
     * Runs after view injection, so bmapView is set by the time the marker is added.
     */
    @AfterViews
    void init() {
        bmapView.getMap().addOverlay(new MarkerOptions().position(new LatLng(lat, lng)));
    }

    @Click(R.id.ib_back)
    void back() {
        finish();
    }

    /**
     * Each of these lifecycle methods passes its call on to the MapView, so the map pauses,
     * resumes and frees its resources along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
    }
}
