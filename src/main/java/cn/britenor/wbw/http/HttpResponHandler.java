/*
 * Defines the callback contract for HttpRequst.post: subclasses must implement onSuccess and
 * onFailure, which receive the body as a string, and the other lifecycle hooks do nothing by
 * default.
 */
package cn.britenor.wbw.http;

import org.apache.http.Header;

public abstract class HttpResponHandler {
    public void onStart() {
    }
    public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);
    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onRetry(int retryNo) {
    }

    public void onProgress(long bytesWritten, long totalSize) {
    }
    public abstract  void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error);


}
