/*
 * Receives WeChat's payment result. onCreate, and onNewIntent when the activity is reused, hand
 * the incoming intent to the WeChat API, which calls back onResp. A pay response goes to
 * MyApplication.wxPay as success or as failure with its error code, and the activity finishes
 * after every response.
 */
package cn.britenor.wbw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.britenor.wbw.activity.MyApplication;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands its payment answer here; it goes on to the screen that asked to pay (MyApplication.wxPay).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // When MyApplication.wxPay is null the result is dropped, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && MyApplication.wxPay != null) {
            if (resp.errCode == BaseResp.ERR_OK) {
                MyApplication.wxPay.wxPayOk();
            } else {
                MyApplication.wxPay.wxPayError(resp.errCode);
            }
        }
        finish();
    }
}
