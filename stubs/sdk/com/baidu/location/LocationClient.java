// Stand-in for the Baidu location SDK, which is not served (a device's position cannot be had here): it reports
// the position given by the system properties location.lat, location.lng and location.city, and a failed fix when
// they are not set. Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        final BDLocation location = new BDLocation();
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        if (lat != null && lng != null) {
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = Double.parseDouble(lat);
            location.longitude = Double.parseDouble(lng);
            location.city = System.getProperty("location.city", "");
        } else {
            location.locType = BDLocation.TypeServerError;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
    }
}
