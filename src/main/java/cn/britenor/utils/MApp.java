package cn.britenor.utils;

import android.content.Context;

/**
 * The application context and the debug flag that LogUtils reads.
 */
public class MApp {

    private static Context context;
    private static boolean debug;

    public static void init(Context context) {
        MApp.context = context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        MApp.debug = debug;
    }
}
