// Stand-in for the WeChat SDK (billing through WeChat cannot be had): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
