// Stand-in for the Baidu map SDK: the markers of a MapView.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(MarkerOptions marker) {
        markers.add(marker);
        view.invalidate();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
