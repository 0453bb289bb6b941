/*
 * Lists the user's coupons page by page with pull-to-refresh and load-more, and when started with
 * type 1 it returns the tapped coupon's sncode and money to the caller. initData wires up the
 * refresh handler and the load-more listener, then triggers an automatic refresh 100 ms later.
 * reFresh clears the shared list and resets page and isLoadAll, then getMyConponList fetches one
 * page and appends it. The curPage and totalPage in the response decide whether the footer stays
 * and page advances, or loading stops. The back button, the back key and a coupon pick each set
 * result PAY_RESULT_CODE, with extras only for a pick.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.britenor.http.HttpUtil;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.CouponAdapter;
import cn.britenor.wbw.entity.Coupon;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.CouponResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;

import com.loopj.android.http.AsyncHttpResponseHandler;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 我的优惠券
 */
@EActivity(R.layout.coupon)
public class MyCouponActivity extends BaseActivity {

    @ViewById
    ListLoadMore lv_coupon;
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;
    private CouponAdapter couponAdapter;
    private List<Coupon> couponList;
    /**
     * True once the last page has arrived; after that getMyConponList does nothing until reFresh
     * sets it back to false.
     */
    private boolean isLoadAll = false;
    /**
     * Inflated in initData, attached while more pages remain and removed once the last page is in.
     */
    private View footView = null;
    public static final int PAY_RESULT_CODE = 2;
    /**
     * The next page to request: it starts at 1, goes back to 1 in reFresh, and goes up by one
     * after each page that is not the last.
     */
    private int page = 1;
    /**
     * Supplied by the caller; only the value 1 makes a coupon tap return that coupon, and any
     * other value makes taps do nothing.
     */
    @Extra
    int type = 0;

    @AfterViews
    void initView(){
        initData();
    }

    @Click({R.id.ib_back})
    void onClick(View v){
        switch (v.getId()){
            case R.id.ib_back:
                setResult(PAY_RESULT_CODE, new Intent());
                finish();
                break;
        }
    }

    private void initData(){
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // Load-more requests the page currently stored in page, which the success handler has
        // already advanced.
        lv_coupon.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getMyConponList();
            }
        });

        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reFresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Sets pull resistance to 1.7 and the refresh threshold to 1.2 times the header height;
        // with pull-to-refresh off, the refresh starts on release rather than while pulling.
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // The first load goes through autoRefresh, so onRefreshBegin calls reFresh, which creates
        // couponList and couponAdapter before any request uses them.
        rotate_header_list_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    public void getMyConponList() {
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.GET_MY_COUPON_LIST;
            RequestParams params = ParamUtils.getParams();
            params.put("token", PreferencesUtils.getUser(this).getToken());
            params.put("page", page);
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded with the platform default charset before Gson parses
                        // it.
                        String result = new String(responseBody);
                        CouponResult couponResult = JSONUtils.getGson().fromJson(result, CouponResult.class);
                        if (couponResult.getCode() == 0) {
                            couponList.addAll(couponResult.getData());
                            // For example, curPage 2 of totalPage 3 keeps the footer and moves
                            // page to 3, while curPage 3 of 3 removes the footer and sets
                            // isLoadAll, so later load-more calls are ignored.
                            if (couponResult.getCurPage() >= couponResult.getTotalPage()) {
                                lv_coupon.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_coupon.setLoadMoreView(footView);
                                page++;
                            }
                        } else {
                            // Code 40001 goes to showExit, and any other non-zero code shows the
                            // server's message.
                            if (couponResult.getCode() == 40001) {
                                showExit();
                            } else {
                                showMessage(couponResult.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the refresh header and the load-more
                    // state are always reset even when the request fails.
                    couponAdapter.notifyDataSetChanged();
                    rotate_header_list_view_frame.refreshComplete();    //刷新完毕
                    lv_coupon.onRefreshComplete();
                }
            });
        }
    }

    private void reFresh() {
        if (couponList == null) {
            couponList = new ArrayList<>();
        } else {
            // Clearing in place keeps the adapter's list reference valid, and page goes back to 1
            // so the refresh starts from the first page.
            couponList.clear();
            page = 1;
        }
        isLoadAll = false;
        setCouponAdapter();
        getMyConponList();
    }

    private void setCouponAdapter() {
        if (couponAdapter == null) {
            couponAdapter = new CouponAdapter(this, R.layout.coupon_list_item, couponList);
            lv_coupon.setAdapter(couponAdapter);
        } else {
            couponAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_coupon)
    void onItemClik(int position) {
        // In pick mode the tapped coupon's sncode and money go back as result extras; otherwise
        // the tap is ignored.
        if (type == 1) {
            Bundle b = new Bundle();
            b.putString("sncode", couponList.get(position).getSncode());
            b.putFloat("money", couponList.get(position).getMoney());
            setResult(PAY_RESULT_CODE, new Intent().putExtras(b));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only the first back press (repeat count 0) is handled here, setting an empty result
        // before finishing; held-key repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            b = true;
            setResult(PAY_RESULT_CODE, new Intent());
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
