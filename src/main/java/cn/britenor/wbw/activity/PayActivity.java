/*
 * Collects contact details, a payment method and an optional coupon for either an activity booking
 * or a shop product, posts an order to the server, then pays it through PayUtil or the WeChat SDK.
 * The intent extras decide which branch runs: orderType 0 is an activity order and 1 is a product
 * order, which selects the endpoint, the posted fields and the notify URL. allPrice starts at
 * price and is replaced by the discounted amount when a coupon comes back from MyCouponActivity.
 * addOrder's success callback stores payId and sets flag, and onFinish starts payment only if flag
 * was set. Payment results come back through mHandler for PayUtil, or through wxPayOk/wxPayError,
 * which reach this activity because initDate registers it as MyApplication.wxPay.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.utils.StringFormatUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.PayId;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.interfaces.WXPay;
import cn.britenor.wbw.pay.PayResult;
import cn.britenor.wbw.pay.PayUtil;
import cn.britenor.wbw.result.PayIdResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.wxapi.MD5;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.pay)
public class PayActivity extends BaseActivity implements WXPay {

    @ViewById
    EditText et_remarks, et_name, et_phone_num;

    /**
     * Zero means no meal was chosen; addOrder sends activityMealId only when it is non-zero.
     */
    @Extra
    int activityMealId = 0;

    /**
     * Base total before any coupon; it is used for display, for the coupon subtraction and for
     * resetting allPrice.
     */
    @Extra
    Float price;

    /**
     * Sent only with activity orders (orderType 0).
     */
    @Extra
    int amount = 1;

    @Extra
    int activityId;

    @Extra
    String time = "";

    @Extra
    String title;

    /**
     * 0 selects the activity title, the date row and the activity endpoint; 1 selects goodName,
     * hides the date and uses the shop endpoint. addOrder treats any non-zero value as a product
     * order.
     */
    @Extra
    int orderType = 0;

    @Extra
    String goodName = "";

    /**
     * activityDateShow is only displayed; activityDate is the value posted with the order.
     */
    @Extra
    String activityDateShow, activityDate;

    @Extra
    int productId;


    @ViewById
    TextView tv_activity_name, tv_coupon, tv_price, tv_activity_date;

    @ViewById
    CheckBox cb_payjewel, cb_weix, cb_coupon;

    /**
     * Coupon serial code posted with every order; it stays an empty string while no coupon is
     * applied.
     */
    private String sncode = "";

    /**
     * Price after the coupon discount, clamped so it never goes below zero.
     */
    private Float cpMoney = 0.00f;

    @AfterViews
    void initView() {
        // Seeding allPrice with the full price keeps it non-null for the PayUtil amount when no
        // coupon is ever picked.
        allPrice = price;
        // Name and phone are prefilled from the stored user, but the possibly edited field values
        // are what addOrder posts.
        et_name.setText(PreferencesUtils.getUser(PayActivity.this).getNickname());
        et_phone_num.setText(PreferencesUtils.getUser(PayActivity.this).getMobile());
        initDate();
    }

    /**
     * Stays -1 until a method is tapped, and isCheck blocks ordering while it is -1. A value of 1
     * leads to PayUtil and 2 leads to genPayReq in addOrder's onFinish.
     */
    private int payType = -1;

    @Click({R.id.ib_back, R.id.tv_go_pay, R.id.ll_coupon, R.id.cb_coupon})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_go_pay:
                // Logged-in state is checked before validation, so a logged-out user sees only the
                // login dialog.
                if (PreferencesUtils.isLogin(PayActivity.this)) {
                    if (isCheck()) {
                        addOrder();
                    }
                } else {
                    showDialog();
                }
                break;
            case R.id.cb_coupon:
            case R.id.ll_coupon:
                // The coupon row toggles. If a coupon is applied, it is dropped and the full price
                // is restored. Otherwise the picker opens, and its answer arrives in
                // onActivityResult under REQUESTCODE.
                if (cpType) {
                    sncode = "";
                    cpType = false;
                    cb_coupon.setChecked(false);
                    tv_price.setText("总价格:" + price + "元");
                    allPrice = price;
                } else {
                    MyCouponActivity_.intent(PayActivity.this).extra("type", 1).startForResult(REQUESTCODE);
                }
                break;
            default:
                break;
        }
    }

    public final static int REQUESTCODE = 1;

    /**
     * Makes the two checkboxes act as a single choice: both are cleared first, then the tapped one
     * is checked again and payType is set. Tapping the already selected box therefore leaves it
     * selected.
     */
    View.OnClickListener setOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            cb_weix.setChecked(false);
            cb_payjewel.setChecked(false);

            switch (v.getId()) {

                case R.id.cb_payjewel:
                    payType = 1;
                    cb_payjewel.setChecked(true);
                    break;
                case R.id.cb_weix:
                    payType = 2;
                    cb_weix.setChecked(true);
                    break;
            }

        }

    };

    /**
     * Checks run in order and only the first failing one is reported. For example, a blank name
     * and a blank phone show only the name prompt. The last check reads the stored account mobile,
     * not the typed one, so a valid typed number still opens the verification dialog when the
     * account has no mobile.
     */
    private boolean isCheck() {

        boolean type = false;

        if (et_name.getText().toString().trim().equals("")) {
            showMessage("请输入姓名");
        } else if (et_phone_num.getText().toString().trim().equals("")) {
            showMessage("请输入手机号");
        } else if (!CheckFormat.isMobileNO(et_phone_num.getText()
                .toString().trim())) {
            showMessage("请输入正确手机号");
        } else if (payType == -1) {
            showMessage("请选择支付方式");
        } else if (PreferencesUtils.getUser(PayActivity.this).getMobile().equals("")){
            showMobDialog();
        } else {
            type = true;
        }

        return type;

    }

    private void initDate() {
        // Product orders show goodName; every other orderType shows title.
        tv_activity_name.setText("活动名称:" + (orderType == 1 ? goodName : title));

        switch (orderType){
            case 0:
                tv_activity_date.setText("活动时间:" + activityDateShow);
                break;
            case 1:
                tv_activity_date.setVisibility(View.GONE);
                break;
        }

        tv_price.setText("总价格:" + StringFormatUtils.showPrice(price) + "元");

        cb_weix.setOnClickListener(setOnclick);
        cb_payjewel.setOnClickListener(setOnclick);

        // Registration must happen before genPayReq calls msgApi.sendReq.
        initWX();

        MyApplication.wxPay = this;
    }

    private PayId payId;

    /**
     * Bridges the HTTP callbacks. It is cleared in onStart, set in onSuccess only when code is 0
     * and data is present, and read in onFinish, so a failed or unparsable response never starts a
     * payment.
     */
    private boolean flag;

    private void addOrder() {
        String url;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(PayActivity.this).getToken());

        // Activity orders send the activity, the optional meal, the date and the amount; product
        // orders send only productId. The contact, remark, coupon and payType fields below are
        // shared by both.
        if (orderType == 0) {
            url = Urls.SERVER_URL + Urls.ACTIVITY_ADD_ORDER;
            params.put("activityId", activityId);
            if (activityMealId != 0)
                params.put("activityMealId", activityMealId);
            params.put("activityDate", activityDate);
            params.put("amount", amount);
        } else {
            url = Urls.SERVER_URL + Urls.SHOP_ADD_PRODUCT_ORDER;
            params.put("productId", productId);
        }

        params.put("linkname", et_name.getText().toString());
        params.put("mobile", et_phone_num.getText().toString());
        params.put("remark", et_remarks.getText().toString());
        params.put("sncode", sncode);
        params.put("payType", payType);
        HttpRequst.post(PayActivity.this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (flag) {
                    // When the server reports nothing payable, the order is treated as finished
                    // without opening any payment flow.
                    if (payId.getPayableFee() == 0) {
                        showMessage("报名成功");
                        finish();
                    } else {
                        switch (payType) {
                            case 1:
                                switch (orderType){
                                    case 0:
                                        // The amount is allPrice as text. For example, price 100
                                        // with a 30 coupon gives allPrice 70.0 and the string
                                        // "70.0". The two branches differ only in the notify URL.
                                        PayUtil.pay(PayActivity.this, mHandler, payId.getOrderid(),
                                                getString(R.string.pay_title_text), "订单支付", "" + String.valueOf(allPrice), Urls.ACTIVITY_PAY_NOTIFY);
                                        break;
                                    case 1:
                                        PayUtil.pay(PayActivity.this, mHandler, payId.getOrderid(),
                                                getString(R.string.pay_title_text), "订单支付", "" + String.valueOf(allPrice), Urls.SHOP_PAY_NOTIFY);
                                        break;
                                }
                                break;
                            case 2:
                                // The order id returned by the server is used as the WeChat prepay
                                // id.
                                genPayReq(payId.getOrderid());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {


                try {
                    String json = new String(responseBody);
                    PayIdResult payIdResult = JSONUtils.getGson().fromJson(
                            json, PayIdResult.class);

                    // Code 40001 shows the exit prompt, and any other non-zero code shows the
                    // server message. Code 0 with null data also leaves flag false, so onFinish
                    // does nothing.
                    if (payIdResult.getCode() == 0) {
                        if (payIdResult.getData() != null) {
                            flag = true;
                            payId = payIdResult.getData();
                        }
                    } else if (payIdResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(payIdResult.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and flag stays false.
                    printError(e);
                }


            }
        });


    }

    private Float allPrice;

    /**
     * Receives PayUtil results on the main thread. In what 1, obj is the raw result string that
     * PayResult parses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showMessage("支付成功");
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Unlike success and failure, the pending case keeps the activity
                            // open.
                            showMessage("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showMessage("支付失败");
                            finish();
                        }
                    }
                    break;
                case 2:
                    // Shows whatever check result was posted with what 2.
                    showMessage("检查结果为：" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while a coupon is applied; it decides whether tapping the coupon row clears the coupon
     * or opens the picker.
     */
    private boolean cpType = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 for REQUESTCODE is handled; any other code leaves the current coupon
        // state unchanged.
        switch (requestCode) {
            case REQUESTCODE:
                switch (resultCode) {
                    case 2:
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {
                            cpType = true;
                            cb_coupon.setChecked(true);
                            sncode = bundle.getString("sncode");
                            // Example: price 100 with a coupon money of 30 gives 70. Price 50 with
                            // money 80 gives -30, which is clamped to 0.
                            cpMoney = price - bundle.getFloat("money");
                            if (cpMoney < 0) {
                                cpMoney = (float) 0.00;
                            }
                            tv_price.setText("总价格:" + StringFormatUtils.showPrice(cpMoney) + "元");
                            allPrice = cpMoney.floatValue();
                        } else {
                            sncode = "";
                            cpType = false;
                            cb_coupon.setChecked(false);
                            tv_price.setText("总价格:" + price + "元");
                            allPrice = price;
                        }

                        break;
                }
        }
    }

    // ------------------------微信支付---------------------------------

    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    private PayReq request = null;

    /**
     * Builds the payment request from fixed app fields, a nonce and a timestamp in seconds, signs
     * those six values and sends the request through msgApi.
     */
    private void genPayReq(String prepay_id) {
        request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = prepay_id;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = genNonceStr();
        request.timeStamp = String.valueOf(genTimeStamp());


        // Keys are added in ascending alphabetical order because genAppSign joins them in list
        // order to form the signed string.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", request.appId));
        signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
        signParams.add(new BasicNameValuePair("package", request.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
        request.sign = genAppSign(signParams);
        msgApi.sendReq(request);
    }

    /**
     * The nonce is the MD5 digest of a random integer from 0 to 9999 written in decimal.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    /**
     * Whole seconds since the epoch; milliseconds are divided away.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Produces MD5 of "appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key="
     * followed by the API key. Each pair is followed by '&', which is why the key part needs no
     * separator of its own.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
            initWX();
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes());
        LogUtils.d("weipay:" + appSign);
        return appSign;
    }

    @Override
    public void wxPayOk() {
        showMessage("支付成功");
        finish();
    }

    @Override
    public void wxPayError(int errCode) {
        // -1 is reported as a failure and every other code as a cancellation; in both cases the
        // activity stays open so the user can retry.
        if (errCode == -1) {
            showMessage("支付失败请重试");
        } else {
            showMessage("取消支付");
        }
    }

    private void initWX() {
        msgApi.registerApp("YOUR_WX_APP_ID");

    }

    /**
     * Login is started without waiting for a result, so the user must tap pay again after
     * returning.
     */
    private void showDialog() {
        new AlertDialog.Builder(PayActivity.this)
                .setTitle("请先登录")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity_.intent(PayActivity.this).start();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Passes the typed phone number, trimmed, to the verification screen as its mobile extra.
     */
    private void showMobDialog() {
        new AlertDialog.Builder(PayActivity.this)
                .setTitle("请先验证手机号")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileVerifyActivity_.intent(PayActivity.this)
                                .extra("mobile",et_phone_num.getText().toString().trim()).start();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

}
