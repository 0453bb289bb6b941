/*
 * initMap creates the client and its listener once, and startLocation stores a callback and starts
 * the client. The listener stops the client on the first fix it receives, so each start gives one
 * answer. It then calls callBack with the city or error(), and calls finish() in both cases.
 */
package cn.britenor.wbw.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One position fix through the Baidu location client. A good fix is kept under PreKey's location keys
 * before the callback runs on the main thread.
 */
public class LocationUtil {

    public interface LocationCallback {
        void callBack(String city);

        void error();

        void finish();
    }

    /**
     * This static state is shared by both methods. initMap must run first, or startLocation
     * reaches a null client.
     */
    private static Context context;
    private static LocationClient client;
    private static LocationCallback callback;

    public static void initMap(Context context) {
        LocationUtil.context = context;
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                // Taking and clearing the callback before anything else means a further fix that
                // arrives without a new startLocation does nothing.
                LocationCallback cb = callback;
                callback = null;
                if (cb == null) {
                    return;
                }
                // A null location maps to type 0, which matches none of the good types, so it goes
                // to error().
                int type = location == null ? 0 : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeOffLineLocation
                        || type == BDLocation.TypeNetWorkLocation) {
                    PreferencesUtils.putString(LocationUtil.context, PreKey.LOCATION_LATITUDE, "" + location.getLatitude());
                    PreferencesUtils.putString(LocationUtil.context, PreKey.LOCATION_LONGITUDE, "" + location.getLongitude());
                    // The city can be null. Android's putString treats null as removing the key.
                    PreferencesUtils.putString(LocationUtil.context, PreKey.LOCATION_CITY, location.getCity());
                    cb.callBack(location.getCity());
                } else {
                    cb.error();
                }
                cb.finish();
            }
        });
    }

    public static void startLocation(LocationCallback cb) {
        // A second call before the fix arrives replaces the first callback, which then never hears
        // back.
        callback = cb;
        client.start();
    }
}
