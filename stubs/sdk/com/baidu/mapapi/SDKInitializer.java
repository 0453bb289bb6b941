// Stand-in for the Baidu map SDK, which is not served: initialising needs nothing here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
