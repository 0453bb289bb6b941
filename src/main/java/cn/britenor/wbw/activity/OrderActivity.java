/*
 * Shows the orders of the user whose token is stored in preferences in one pull-to-refresh list,
 * filtered by a state tab and loaded from the server page by page. init inflates the footer, wires
 * the load-more listener and the refresh handler, then triggers an auto-refresh. Every refresh and
 * tab switch goes through initAllOrder, which clears the shared list and page counter before
 * getMyOrderList fetches page 1; load-more calls getMyOrderList directly for the next page. Row
 * taps and the adapter's pay and comment callbacks open other screens for a result, and
 * onActivityResult updates that row's state in place instead of reloading.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.OrderLVAdapter;
import cn.britenor.wbw.entity.Order;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.OrderResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_order)
public class OrderActivity extends BaseActivity implements OrderLVAdapter.Option{
	@ViewById
	PtrClassicFrameLayout pcfl_all;
	@ViewById
	ImageView iv_all, iv_not_pay, iv_already_pay, iv_already_complete;
	@ViewById
	ListLoadMore lv_all;

	private List<Order> allList = null;
	private OrderLVAdapter allAdapter = null;
	/**
	 * Next page to request: reset to 1 when initAllOrder clears an existing list, and incremented
	 * only after a successful response that was not the last page.
	 */
	private int page1 = 1;
	/**
	 * -1 means all orders; getMyOrderList leaves out the state parameter entirely when it is -1.
	 */
	private int state = -1; // 0代表未支付；1代表已支付；2代表已完成
	/**
	 * Set false in onStart and true only on a code-0 response to the newest request, so onFinish
	 * refreshes the adapter only after a usable page.
	 */
	private boolean flag = false; // 判断是否重新刷新数据
	private static final int REQUESTCODE = 0;
	private View footView = null;
	/**
	 * Set when the returned current page equals the total page count; while true, getMyOrderList
	 * sends nothing until initAllOrder clears it.
	 */
	private boolean isLoadAll = false;
	private int request = 0; // 最近一次请求的序号，之前请求的返回不再使用

	@AfterViews
	void init() {
		// Inflated once and reused, because getMyOrderList adds or removes this same footer
		// instance on every page response.
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		getAllOrder();
	}

	@Click({ R.id.ib_back, R.id.ll_all, R.id.ll_not_pay, R.id.ll_already_pay,
			R.id.ll_already_complete })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ll_all:
			// Each tab pairs a state with an underline index from 1 to 4 and reloads from page 1.
			state = -1;
			showBottomLine(1);
			initAllOrder();
			break;
		case R.id.ll_not_pay:
			state = 0;
			showBottomLine(2);
			initAllOrder();
			break;
		case R.id.ll_already_pay:
			state = 1;
			showBottomLine(3);
			initAllOrder();
			break;
		case R.id.ll_already_complete:
			state = 2;
			showBottomLine(4);
			initAllOrder();
			break;
		}
	}

	/**
	 * Shows one of the four tab underline images (1 iv_all, 2 iv_not_pay, 3 iv_already_pay, 4
	 * iv_already_complete) and hides the rest; any other value changes nothing.
	 */
	private void showBottomLine(int type) {
		switch (type) {
		case 1:
			iv_all.setVisibility(View.VISIBLE);
			iv_not_pay.setVisibility(View.GONE);
			iv_already_pay.setVisibility(View.GONE);
			iv_already_complete.setVisibility(View.GONE);
			break;
		case 2:
			iv_all.setVisibility(View.GONE);
			iv_not_pay.setVisibility(View.VISIBLE);
			iv_already_pay.setVisibility(View.GONE);
			iv_already_complete.setVisibility(View.GONE);
			break;
		case 3:
			iv_all.setVisibility(View.GONE);
			iv_not_pay.setVisibility(View.GONE);
			iv_already_pay.setVisibility(View.VISIBLE);
			iv_already_complete.setVisibility(View.GONE);
			break;
		case 4:
			iv_all.setVisibility(View.GONE);
			iv_not_pay.setVisibility(View.GONE);
			iv_already_pay.setVisibility(View.GONE);
			iv_already_complete.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void showLV(int lvType) {
		switch (lvType) {
		case 1:
			pcfl_all.setVisibility(View.VISIBLE);
			break;
		case 2:
			pcfl_all.setVisibility(View.GONE);
			break;
		case 3:
			pcfl_all.setVisibility(View.GONE);
			break;
		case 4:
			pcfl_all.setVisibility(View.GONE);
			break;
		}
	}

	private void initLV() {

	}

	/**
	 * Empties the list in place rather than replacing it, so the adapter built once on this list
	 * stays valid. Example: after pages 1 to 3 are loaded, page1 is 4; a refresh clears the rows
	 * and sets page1 back to 1 before requesting.
	 */
	private void initAllOrder() {
		// On the very first call the list is new and page1 still holds its initial 1.
		if (allList == null) {
			allList = new ArrayList<Order>();
		} else {
			allList.clear();
			page1 = 1;
		}
		isLoadAll = false;
		if (allAdapter == null) {
			allAdapter = new OrderLVAdapter(this, R.layout.lv_item_order,
					allList, this);
			lv_all.setAdapter(allAdapter);
		} else {
			// Notifying right after the clear empties the visible list before the new response
			// arrives.
			allAdapter.notifyDataSetChanged();
		}
		getMyOrderList();
	}

	private void getAllOrder() {
		lv_all.setListener(new ListLoadMore.Operation() {
			@Override
			public void loadMore() {
				getMyOrderList();
			}
		});

		pcfl_all.setLastUpdateTimeRelateObject(this);
		pcfl_all.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-down and the delayed autoRefresh both arrive here, so the first data load
				// of the screen also starts through initAllOrder.
				initAllOrder();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		pcfl_all.setResistance(1.7f);
		pcfl_all.setRatioOfHeaderHeightToRefresh(1.2f);
		pcfl_all.setPullToRefresh(false);
		pcfl_all.setKeepHeaderWhenRefresh(false);
		// The first load is started 100 ms after init by autoRefresh, which ends up in
		// onRefreshBegin above.
		pcfl_all.postDelayed(new Runnable() {
			@Override
			public void run() {
				pcfl_all.autoRefresh();
			}
		}, 100);
	}

	@ItemClick(R.id.lv_all)
	void onItemClick(int position) {
		Bundle bundle = new Bundle();
		Intent intent = null;
		// The order's state chooses the extras: state 0 opens the detail with isNotPay true and
		// the row position so payment can be reported back, while states 1 and 2 pass isNotPay
		// false and no position.
		switch (allList.get(position).getState()) {
		case 0:
			bundle.putBoolean("isNotPay", true);
			bundle.putString("orderId", allList.get(position).getOrderid());
			bundle.putInt("type", allList.get(position).getType());
			bundle.putInt("position", position);
			intent = OrderDetailActivity_.intent(this).get()
					.putExtras(bundle);
			break;
		case 1:
		case 2: 
			bundle.putBoolean("isNotPay", false);
			bundle.putString("orderId", allList.get(position).getOrderid());
			bundle.putInt("type", allList.get(position).getType());
			intent = OrderDetailActivity_.intent(this).get()
					.putExtras(bundle);
		}
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Posts the token, the optional state and the current page. A response is applied only if it
	 * belongs to the newest request.
	 */
	public void getMyOrderList() {
		if(!isLoadAll){
			String url = Urls.SERVER_URL + Urls.GET_MY_ORDER_LIST;
			RequestParams requestParams = ParamUtils.getParams();
			requestParams.put("token", PreferencesUtils.getUser(this)
					.getToken());
			if (state != -1) {
				requestParams.put("state", state);
			}
			requestParams.put("page", page1);
			// Example: a page request gets current 1, then a tab switch sends another with current
			// 2; when the first response arrives, request is 2, so it is dropped and cannot mix
			// into the new tab's list.
			final int current = ++request;
	
			HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					flag = false;
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					if (current != request) {
						return;
					}
					try {
						OrderResult orderResult = JSONUtils.getGson().fromJson(responseBody,
								OrderResult.class);
						if (orderResult.getCode() == 0) {
							flag = true;
							if (orderResult.getData() != null) {
								allList.addAll(orderResult.getData());
							}
							// Example: curPage 3 of totalPage 3 sets isLoadAll and removes the
							// footer; curPage 1 of 3 moves page1 to 2 and keeps the footer.
							if(orderResult.getCurPage() == orderResult.getTotalPage()){
								isLoadAll = true;
								lv_all.removeFooterView(footView);
							} else {
								// 下次加载更多时请求下一页
								page1++;
								lv_all.setLoadMoreView(footView);
							}
						} else if (orderResult.getCode() == 40001) {
							// Code 40001 calls showExit; any other non-zero code shows the server
							// message.
							showExit();
						} else {
							showMessage(orderResult.getMsg());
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
					// Refresh indicators are ended even after a failure or a dropped response, so
					// neither spinner stays visible.
					if(flag){
						allAdapter.notifyDataSetChanged();
					}
					pcfl_all.refreshComplete();
					lv_all.onRefreshComplete();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both results carry the row position: after an evaluation the row becomes state 2, after
		// a payment state 1, without refetching.
		if (requestCode == REQUESTCODE) {
			int position;
			switch (resultCode) {
			case OrderEvaluateActivity.RESULT_CODE:
				if(data != null){
					position = data.getExtras().getInt("position");
					allList.get(position).setState(2);
					allAdapter.notifyDataSetChanged();
				}
				break;
			case OrderDetailActivity.RESULT_CODE_OD: // 支付成功
				if(data != null){
					position = data.getExtras().getInt("position");
					allList.get(position).setState(1);
					allAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public void payment(int position) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotPay", true);
		bundle.putString("orderId", allList.get(position).getOrderid());
		bundle.putString("prepayId", allList.get(position).getPrepayId());
		bundle.putInt("type", allList.get(position).getType());
		bundle.putInt("position", position);
		Intent intent = OrderDetailActivity_.intent(this).get()
				.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void comment(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("orderId", allList.get(position).getOrderid());
		bundle.putString("picUrl", allList.get(position).getPicUrl());
		bundle.putString("title", allList.get(position).getTitle());
		bundle.putInt("type", allList.get(position).getType());
		bundle.putInt("evaType", 1); // 1 代表从我的订单点开的评价
		bundle.putInt("position", position);
		Intent intent = OrderEvaluateActivity_.intent(this).get()
				.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE);
	}
}
