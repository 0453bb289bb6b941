/*
 * Returns a new RequestParams with UTF-8 content encoding on each call, so every call starts from
 * empty parameters.
 */
package cn.britenor.wbw.utils;

import com.loopj.android.http.RequestParams;

public class ParamUtils {

    public static RequestParams getParams(){
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        return requestParams;
    }
}
