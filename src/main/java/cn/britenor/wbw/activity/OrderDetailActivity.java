/*
 * Loads one order's details by orderId and type, fills the screen and, for unpaid orders, starts
 * payment through one of two channels chosen by the order's pay type. Pay type 1 goes through
 * PayUtil, which reports back to mHandler as message 1; pay type 2 builds a signed WeChat PayReq
 * and sends it through msgApi, and the outcome is reported through wxPayOk or wxPayError,
 * reachable because init stores this activity in MyApplication.wxPay. Both success paths return
 * the list position with RESULT_CODE_OD so the caller can mark the row paid. onDestroy clears that
 * static reference only if it still points here.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.OrderDetail;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.interfaces.WXPay;
import cn.britenor.wbw.pay.PayResult;
import cn.britenor.wbw.pay.PayUtil;
import cn.britenor.wbw.result.OrderDetailResult;
import cn.britenor.wbw.utils.ParamUtils;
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

@EActivity(R.layout.activity_order_detial)
public class OrderDetailActivity extends BaseActivity implements WXPay{
	@Extra
    String orderId;
	/**
	 * Row index in the caller's list, only passed for unpaid orders and echoed back unchanged on
	 * successful payment.
	 */
	@Extra
	int position;
	@Extra
	String prepayId;
	@ViewById
	LinearLayout ll_pay;
	@ViewById
	TextView tv_title,tv_price,tv_state,tv_linkman,tv_validity,tv_overbook_time,tv_order_number,tv_mobile,tv_begin_day,tv_end_day,tv_activity_people;
	@ViewById
	RelativeLayout rl_validity,rl_people;
	/**
	 * Decides whether the pay bar ll_pay is shown; the default false hides it.
	 */
	@Extra
	boolean isNotPay = false;
	/**
	 * Values 1 and 2 select the fields shown, the screen the title opens and the notify URL used
	 * by PayUtil; the value is also sent with the detail request.
	 */
	@Extra
	int type = 1;
	
	/**
	 * The caller compares the result code against this to set the row's state to 1.
	 */
	public static final int RESULT_CODE_OD = 2;

	private OrderDetail orderDetail;
	/**
	 * True only when a code-0 response carried data, so showView in onFinish never runs with
	 * orderDetail null.
	 */
	private boolean flag = false;
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private PayReq request = null;
	/**
	 * Message 1 carries the PayUtil result string. On success the position is returned and the
	 * screen closes; while confirmation is pending it stays open; any other status closes it
	 * without a result. Message 2 only shows its object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付结果回调
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					// "支付成功"
					showMessage("支付成功");
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					setResult(RESULT_CODE_OD, intent);
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						// "支付结果确认中"
						showMessage("支付结果确认中");
					} else {
						// 其他值判断为支付失败
						showMessage("支付失败");
						finish();
					}
				}
				break;
			case 2: {
				showMessage("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
	
	@AfterViews
	void init(){
		initWX();
		MyApplication.wxPay = this;
		showLinearLaoyout();
		getOrderDetail();
	}
	
	@Click({R.id.ib_back,R.id.rl_title,R.id.tv_go_pay})
	void click(View view){
		switch(view.getId()){
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_title:
			// Tapping the title before the details have loaded does nothing.
			if(orderDetail == null){
				break;
			}
			switch(type){
			case 1:
				ActivityDetailActivity_.intent(OrderDetailActivity.this).extra("activityId", orderDetail.getActivityId()).start();
				break;
			case 2:
				ServiceDetailActivity_.intent(OrderDetailActivity.this).extra("productId", orderDetail.getProductId()).start();
				break;
			}
			break;
		case R.id.tv_go_pay:
			// Payment needs loaded details with a pay type; any other pay type, or a type other
			// than 1 or 2 on channel 1, does nothing.
			if(orderDetail != null && orderDetail.getPayType() != null){
				switch (orderDetail.getPayType()) {
				case 1:
					switch (type) {
					case 1:
						PayUtil.pay(OrderDetailActivity.this, mHandler,
								orderDetail.getOrderId(),
								getString(R.string.pay_title_text), "订单支付",
								"" + orderDetail.getPrice(),
								Urls.ACTIVITY_PAY_NOTIFY);
						break;
					case 2:
						PayUtil.pay(OrderDetailActivity.this, mHandler,
								orderDetail.getOrderId(),
								getString(R.string.pay_title_text), "订单支付",
								"" + orderDetail.getPrice(),
								Urls.SHOP_PAY_NOTIFY);
						break;
					}
					break;
				case 2:
					// Uses the prepay id from the fetched details, not the prepayId extra.
					genPayReq(orderDetail.getPrepayId());
					break;
				}
			}
			break;
		}
	}
	
	private void showLinearLaoyout() {
		if (isNotPay) {
			ll_pay.setVisibility(View.VISIBLE);
		} else {
			ll_pay.setVisibility(View.GONE);
		}
	}
	
	private void getOrderDetail() {
		String url = Urls.SERVER_URL + Urls.ACTIVITY_ORDER_DETAIL;
		RequestParams requestParams = ParamUtils.getParams();
		requestParams.put("orderId", orderId);
		requestParams.put("type", type);

		HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					String json = new String(responseBody);
					OrderDetailResult orderDetailResult = JSONUtils.getGson()
							.fromJson(json, OrderDetailResult.class);
					if (orderDetailResult.getCode() == 0) {
						if (orderDetailResult.getData() != null) {
							flag = true;
							orderDetail = orderDetailResult.getData();
						}
					} else if (orderDetailResult.getCode() == 40001) {
						showExit();
					} else {
						showMessage(orderDetailResult.getMsg());
					}
				} catch (Exception e) {
					printError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				printError(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (flag) {
					showView();
				}
			}
		});
	}

	/**
	 * Type 1 shows the activity title, expiry date and people count; type 2 shows the product name
	 * and hides the date, validity and people rows. A state outside 0 to 2 leaves tv_state as the
	 * layout set it.
	 */
	private void showView() {
		switch(type){
		case 1:
			tv_title.setText(orderDetail.getActivityTitle());
			tv_begin_day.setText("有效日期："+ orderDetail.getExpiryDate());
			tv_activity_people.setText(orderDetail.getPeopleNum()+"人");
			break;
		case 2:
			tv_title.setText(orderDetail.getProductName());
			tv_begin_day.setVisibility(View.GONE);
			rl_validity.setVisibility(View.GONE);
			rl_people.setVisibility(View.GONE);
			break;
		}
		switch(orderDetail.getState()){
		case 0:tv_state.setText("未支付");
			break;
		case 1:tv_state.setText("已支付");
			break;
		case 2:tv_state.setText("已完成");
			break;
		}
		tv_linkman.setText(orderDetail.getNickname());
		tv_validity.setText("有效日期："+ orderDetail.getExpiryDate());
		tv_overbook_time.setText(orderDetail.getCreateTime());
		tv_order_number.setText(orderDetail.getOrderId());
		tv_mobile.setText(orderDetail.getMobile());
		tv_price.setText("总价:" + orderDetail.getPrice() + "元");
	}
	
	/**
	 * Fills the request, signs its six fields through genAppSign, then sends it with msgApi.
	 */
	private void genPayReq(String prepay_id) {

		request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = "YOUR_WX_PARTNER_ID";
		request.prepayId = prepay_id;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = genNonceStr();
		request.timeStamp = String.valueOf(genTimeStamp());

		// Keys are added in alphabetical order and genAppSign joins them as given, so reordering
		// them changes the signature.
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
	 * Returns the MD5 digest string of a random integer from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	private long genTimeStamp() {
		// Seconds, not milliseconds: 1234567890123 ms becomes 1234567890.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Joins each pair as name=value& in list order, appends the key= field last and returns the
	 * MD5 digest of the whole string, e.g. appid=A&noncestr=N&...&timestamp=T&key=K.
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
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		setResult(RESULT_CODE_OD, intent);
		finish();
	}
	
	@Override
	public void wxPayError(int code) {
		if(code == -1){
			showMessage("支付失败请重试");
		} else {
			showMessage("取消支付");
		}
	}
	
	/**
	 * Registers the app id with msgApi; init calls this before any payment request can be sent.
	 */
	private void initWX() {
		msgApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onDestroy() {
		// Another detail screen may already have replaced the reference, so only this instance's
		// own entry is cleared.
		if (MyApplication.wxPay == this) {
			MyApplication.wxPay = null;
		}
		super.onDestroy();
	}
}
