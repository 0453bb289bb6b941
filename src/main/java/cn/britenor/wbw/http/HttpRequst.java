/*
 * Sends POST requests through HttpUtil and adapts the library's byte-based asynchronous callbacks
 * to the app's string-based HttpResponHandler. Each post overload first logs the URL and any
 * parameters through LodUtil, then passes an anonymous AsyncHttpResponseHandler. Every callback of
 * that handler logs its own name and forwards the same arguments to the caller's handler. Response
 * bodies are turned into strings by byteToString, so the caller's onSuccess and onFailure never
 * see a null body.
 */
package cn.britenor.wbw.http;

import android.content.Context;

import cn.britenor.http.HttpUtil;
import cn.britenor.utils.LogUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class HttpRequst {
    private static  String tag="yclog";
    public static final int UPLOAD_HAED = 1;
    public static final int UPLOAD_EVALUATE = 2;
    public static final int UPLOAD_REALNAME = 3;
    /**
     * httpResponHandler must not be null, because every forwarded callback calls it directly; it
     * is final so the anonymous handler can capture it.
     */
    public static  void post(Context context, String url, RequestParams  requestParams , final HttpResponHandler httpResponHandler)
    {
        LodUtil(url,requestParams);
        HttpUtil.post(context,url,requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.d("onStart");
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("onSuccess");
                // The body is decoded twice, once for this log line and once for the handler, so
                // two separate String objects are built from the same bytes.
                LogUtils.d("result:"+byteToString(responseBody));
                httpResponHandler.onSuccess(statusCode,headers,byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("onFailure");
                // If responseBody is null, the handler receives an empty string instead of null.
                httpResponHandler.onFailure(statusCode,headers,byteToString(responseBody),error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d("onFinish");
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // This logs on every progress call, so a long transfer writes one log line per
                // update.
                super.onProgress(bytesWritten, totalSize);
                LogUtils.d("onProgress");
                httpResponHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                LogUtils.d("onCancel");
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                LogUtils.d("onRetry");
                httpResponHandler.onRetry(retryNo);
            }
        });
    }



    /**
     * Decodes with the platform default charset, and a null array yields "". For example, a
     * failure with no body reaches onFailure as "".
     */
    private static String byteToString(byte[] responseBody)
    {
        return responseBody!=null?new String(responseBody):"";
    }
    /**
     * Uses the same callback forwarding as the overload above but sends no RequestParams, so
     * LodUtil logs only the URL.
     */
    public static  void post(Context context, String url,  final HttpResponHandler httpResponHandler)
    {
        LodUtil(url,null);
        HttpUtil.post(context,url,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.d("onStart");
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("onSuccess");
                LogUtils.d("result:"+byteToString(responseBody));
                httpResponHandler.onSuccess(statusCode, headers, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("onFailure");
                httpResponHandler.onFailure(statusCode, headers, byteToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d("onFinish");
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                LogUtils.d("onProgress");
                httpResponHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                LogUtils.d("onCancel");
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                LogUtils.d("onRetry");
                httpResponHandler.onRetry(retryNo);
            }
        });
    }

    /**
     * Logs the request target before sending. A null or empty url is skipped, because
     * StringUtils.isNotEmpty is false for both, and the params are logged only when present, using
     * their string form.
     */
    private static void LodUtil(String url, RequestParams requestParams)
    {
        if(StringUtils.isNotEmpty(url))
            LogUtils.d(url);
        if(requestParams!=null)
        LogUtils.d(requestParams);
    }

}
