/*
 * Lists the users the current user has collected in a pull-to-refresh list that loads more pages
 * as it scrolls. Shortly after the views are bound, an automatic refresh calls setHostList, which
 * resets paging and empties hostList, then calls getMoreHost. The footer's load-more callback
 * calls getMoreHost again for the next page. Each reply with data is appended to hostList. Then
 * either the page counter advances with the footer shown, or isLoadAll stops further requests.
 * Tapping a row opens the dynamic detail screen for that user.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.MoreHostAdapter;
import cn.britenor.wbw.entity.HostList;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.HostListResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;

import com.google.gson.Gson;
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

/**
 * (更多主人页面)
 */
@EActivity(R.layout.more_host)
public class MoreHostActivity extends BaseActivity {
    private static final String PICURL = "http://203.0.113.20/upload/housepic/20150826/201508261621040106gRTM5ty.jpg";

    /**
     * Injected by matching the field name to a view id; provides the load-more callback and hosts
     * the footer.
     */
    @ViewById
    ListLoadMore lv_more_host;
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;

    /**
     * Shared with the adapter; filled page by page and cleared in place on refresh so the
     * adapter's reference stays valid.
     */
    private List<HostList> hostList;
    private MoreHostAdapter moreHostAdapter;
    /**
     * Page number sent with the next request; starts at 1, advances after each non-final page, and
     * goes back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Tells onFinish whether rows were appended during the current request; reset in onStart.
     */
    private boolean flag = false;
    private View footView = null;
    /**
     * Set once the last page has arrived; getMoreHost then sends nothing until a refresh clears
     * it.
     */
    private boolean isLoadAll = false;

    @AfterViews
    void initView() {
        initDate();
    }

    @Click(R.id.ib_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void initDate() {
        // Created once without a parent so it can be attached to and removed from the list as a
        // footer.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // 加载更多
        lv_more_host.setListener(new ListLoadMore.Operation() {

            @Override
            public void loadMore() {
                getMoreHost();
            }
        });

        // The header's last-update time is tracked against this activity.
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pulled or automatic refresh reloads from the first page.
                setHostList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The header moves at 1/1.7 of the finger's distance and needs 1.2 times its height of
        // pull to trigger.
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        // Refresh begins on release, not at the threshold, and the header is not kept visible
        // during loading.
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // A 100 ms delay before autoRefresh; this path runs onRefreshBegin, so hostList and the
        // adapter exist before any load-more can fetch.
        rotate_header_list_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    private void setHostList() {
        // The list is created on the first refresh, when page is still at its initial 1.
        // Afterwards page is reset and the same list is emptied so the adapter stays bound to it.
        if (hostList == null) {
            hostList = new ArrayList<HostList>();
        } else {
            page = 1;
            hostList.clear();
        }
        // Must be cleared before getMoreHost, which does nothing while it is true.
        isLoadAll = false;
        setHostAdapter();
        getMoreHost();

    }

    private void setHostAdapter() {
        // A single adapter instance is reused; later refreshes only notify it so the emptied list
        // is drawn.
        if (moreHostAdapter == null) {
            moreHostAdapter = new MoreHostAdapter(this, R.layout.more_host_or_net_list_item, hostList);
            lv_more_host.setAdapter(moreHostAdapter);
        } else {
            moreHostAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_more_host)
    void onItemClick(int position) {
        Bundle b = new Bundle();

        // pageFlag 2 with targetUid selects the user form of the detail screen; position is taken
        // as a direct index into hostList.
        b.putInt("pageFlag", 2);
        b.putInt("targetUid", hostList.get(position).getUid());

        Intent intent = DynamicDetailActivity_.intent(this).get().putExtras(b);
        startActivity(intent);
    }

    public void getMoreHost() {
        // Once all pages are in, the call returns without a request, so no callbacks run.
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.GET_USER_COLLECTS;
            RequestParams params = ParamUtils.getParams();
            // The stored user's token authenticates the request, and page picks which slice comes
            // back.
            params.put("token", PreferencesUtils.getUser(this).getToken());
            params.put("page", page);

            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Cleared at the start of each request so that only a reply with data leads to
                    // a redraw.
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        Gson gson = JSONUtils.getGson();
                        HostListResult hostListResult = gson.fromJson(responseBody, HostListResult.class);
                        // 0 means success, 40001 calls showExit(), and other codes display the
                        // server's msg.
                        if (hostListResult.getCode() == 0) {
                            if (hostListResult.getData() != null) {
                                flag = true;

                                hostList.addAll(hostListResult.getData());

                                // Example: with totalPage 4, replies for curPage 1 to 3 attach the
                                // footer and bump page. The reply for curPage 4 removes the footer
                                // and sets isLoadAll. totalPage 0 ends after one reply.
                                if (hostListResult.getCurPage() >= hostListResult.getTotalPage()) {
                                    lv_more_host.removeFooterView(footView);
                                    isLoadAll = true;
                                } else {
                                    lv_more_host.setLoadMoreView(footView);
                                    page++;
                                }
                            }
                        } else if (hostListResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(hostListResult.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or appending is logged only, and onFinish
                        // still closes the indicators.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // Failures are logged through printError, and the list stays as it was.
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (flag) {
                        moreHostAdapter.notifyDataSetChanged();
                    }
                    // Runs after every request, success or not, so neither the header nor the
                    // footer keeps spinning.
                    rotate_header_list_view_frame.refreshComplete();
                    lv_more_host.onRefreshComplete();
                }
            });
        }
    }

}
