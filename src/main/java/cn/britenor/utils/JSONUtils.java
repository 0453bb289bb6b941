package cn.britenor.utils;

import com.google.gson.Gson;

public final class JSONUtils {

    private static final Gson gson = new Gson();

    private JSONUtils() {
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Returns null when the text is empty or is not JSON of that class.
     */
    public static <T> T json2Object(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String object2Json(Object object) {
        return gson.toJson(object);
    }
}
