/*
 * Loads the province list from a bundled JSON file. It reads the text through
 * SelectAddressActivity.getFileContext and parses it with the shared Gson.
 */
package cn.britenor.wbw.utils;

import android.content.Context;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.activity.SelectAddressActivity;
import cn.britenor.wbw.entity.Province;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ProvincesUtil {

    /** The provinces of the asset ProvinceJson.json. */
    public static List<Province> getProvince(Context context) {
        // The anonymous TypeToken subclass keeps List<Province> at runtime, so Gson builds
        // Province objects rather than generic maps.
        return JSONUtils.getGson().fromJson(SelectAddressActivity.getFileContext("ProvinceJson.json", context),
                new TypeToken<List<Province>>() {
                }.getType());
    }
}
