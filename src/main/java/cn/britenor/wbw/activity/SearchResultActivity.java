/*
 * Shows search results for the `keyword` extra in one of two pull-to-refresh lists, chosen by the
 * `type` extra: 0 selects activities and 1 selects websites with products. Setup wires each
 * frame's refresh callback and the list's load-more callback, then triggers an automatic refresh
 * 100 ms later. A refresh resets `page` and `isLoadAll`, clears the backing list and fetches page
 * 1; load-more fetches the next page through the same request method. Both modes share `page`,
 * `isLoadAll` and `footView`, which works because one instance only ever runs one mode. Each
 * response appends data, then either advances `page` or marks the list complete, and `onFinish`
 * redraws the adapter and ends both refresh indicators.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.britenor.http.HttpUtil;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.SearchResultAdapter;
import cn.britenor.wbw.adapter.WebsiteLVAdapter;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.entity.Website;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.CalendarListResult;
import cn.britenor.wbw.result.WebsiteResult;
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

@EActivity(R.layout.search_result)
public class SearchResultActivity extends BaseActivity implements WebsiteLVAdapter.Option {

    @ViewById
    TextView tv_title;
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;
    @ViewById
    ListLoadMore lv_search_result;
    @ViewById
    PtrClassicFrameLayout pcfl_website;
    @ViewById
    ListLoadMore lv_website;


    @Extra
    String keyword;
    @Extra
    int type;

    private SearchResultAdapter searchResultAdapter;
    private List<CalendarList> searResultList;

    //网点
    private WebsiteLVAdapter websiteAdapter;
    private List<Website> websiteList;
    private int page = 1;
    private boolean isLoadAll;
    private View footView = null;

    @AfterViews
    void initView() {
        // Inflated once with no parent, so the same footer view can be attached and detached by
        // the response handlers as pages arrive.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // For any other `type` the title stays unset and neither list gets callbacks or data.
        switch (type) {
            case 0:
                tv_title.setText("活动列表");
                rotate_header_list_view_frame.setVisibility(View.VISIBLE);
                pcfl_website.setVisibility(View.GONE);
                initDate();
                break;
            case 1:
                tv_title.setText("网点列表");
                rotate_header_list_view_frame.setVisibility(View.GONE);
                pcfl_website.setVisibility(View.VISIBLE);
                initWebsite();
                break;
        }

    }

    @Click(R.id.ib_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void initWebsite() {
        // Load-more appends the next page without clearing, unlike the pull-to-refresh path that
        // calls `getWebsite()`.
        lv_website.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getShopProductList();
            }
        });

        pcfl_website.setLastUpdateTimeRelateObject(this);
        pcfl_website.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getWebsite();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // A resistance of 1.7 and a trigger ratio of 1.2 times the header height; with
        // pull-to-refresh off the frame starts refreshing on release, and the header is not held
        // open while the request runs.
        pcfl_website.setResistance(1.7f);
        pcfl_website.setRatioOfHeaderHeightToRefresh(1.2f);
        pcfl_website.setPullToRefresh(false);
        pcfl_website.setKeepHeaderWhenRefresh(false);

        // The 100 ms delay lets setup finish before `autoRefresh()` fires `onRefreshBegin`, which
        // starts the first `getWebsite()` call.
        pcfl_website.postDelayed(new Runnable() {

            @Override
            public void run() {
                pcfl_website.autoRefresh();
            }
        }, 100);
    }

    private void initDate() {
        // Same wiring as `initWebsite()`, but for the activity list and its frame.
        lv_search_result.setListener(new ListLoadMore.Operation() {

            @Override
            public void loadMore() {
                getSearchList();
            }
        });

        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);

        rotate_header_list_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    /**
     * On the first call `page` is already 1 from its initializer, so only the list is created;
     * later calls rewind to page 1 and empty the list. `isLoadAll` must be cleared before
     * `getSearchList()`, or its guard would skip the request after a full load.
     */
    private void refresh() {
        if (searResultList == null) {
            searResultList = new ArrayList<CalendarList>();
        } else {
            this.page = 1;
            searResultList.clear();
        }
        this.isLoadAll = false;
        setAdapter();
        getSearchList();

    }

    /**
     * The adapter wraps the list instance itself, so `searResultList` must only be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    private void setAdapter() {
        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(this, R.layout.calendar_list_item, searResultList);
            lv_search_result.setAdapter(searchResultAdapter);
        } else
            searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * Same reset sequence as `refresh()` plus `setAdapter()`, applied to the website list and
     * adapter.
     */
    private void getWebsite() {
        if (websiteList == null) {
            websiteList = new ArrayList<Website>();
        } else {
            websiteList.clear();
            page = 1;
        }
        isLoadAll = false;
        if (websiteAdapter == null) {
            websiteAdapter = new WebsiteLVAdapter(this, R.layout.item_fragment_website, websiteList, this);
            lv_website.setAdapter(websiteAdapter);
        } else
            websiteAdapter.notifyDataSetChanged();

        getShopProductList();
    }

    /**
     * Once the last page is loaded, load-more calls do nothing until a pull-to-refresh resets
     * `isLoadAll`.
     */
    public void getShopProductList() {
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.GET_SHOP_PRODUCT_LIST;
            // The base parameters from `ParamUtils` get the stored longitude and latitude strings,
            // the search keyword and the page number added.
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("lng", PreferencesUtils.getString(this, "location_longitude"));
            requestParams.put("lat", PreferencesUtils.getString(this, "location_latitude"));
            requestParams.put("keyword", keyword);
            requestParams.put("page", page);
            HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        WebsiteResult websiteResult = JSONUtils.getGson().fromJson(json, WebsiteResult.class);
                        if (websiteResult.getCode() == 0) {
                            websiteList.addAll(websiteResult.getData());
                            // Example: with curPage 2 of totalPage 3 the footer stays and `page`
                            // becomes 3; the next reply, 3 of 3, removes the footer and sets
                            // `isLoadAll`. A totalPage of 0 marks the list complete after the
                            // first reply.
                            if (websiteResult.getCurPage() >= websiteResult.getTotalPage()) {
                                lv_website.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_website.setLoadMoreView(footView);
                                page++;
                            }
                        } else if (websiteResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(websiteResult.getMsg());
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
                    websiteAdapter.notifyDataSetChanged();
                    pcfl_website.refreshComplete();
                    lv_website.onRefreshComplete();
                }
            });

        }
    }

    /**
     * Mirrors `getShopProductList()` for activities, against a different endpoint and result type,
     * and it also logs the raw JSON.
     */
    private void getSearchList() {
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.ACTIVITY_GET_ACTIVITY_SEARCH_LIST;
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("lng", PreferencesUtils.getString(this, "location_longitude"));
            requestParams.put("lat", PreferencesUtils.getString(this, "location_latitude"));
            requestParams.put("keyword", keyword);
            requestParams.put("page", page);
            HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        LogUtils.d(json);
                        CalendarListResult calendarListResult = JSONUtils.getGson().fromJson(json, CalendarListResult.class);
                        if (calendarListResult.getCode() == 0) {
                            searResultList.addAll(calendarListResult.getData());
                            if (calendarListResult.getCurPage() >= calendarListResult.getTotalPage()) {
                                lv_search_result.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_search_result.setLoadMoreView(footView);
                                page++;
                            }
                        } else if (calendarListResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(calendarListResult.getMsg());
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
                    searchResultAdapter.notifyDataSetChanged();
                    rotate_header_list_view_frame.refreshComplete();
                    lv_search_result.onRefreshComplete();
                }
            });
        }

    }

    /**
     * The position indexes `searResultList` directly, and its activity id is handed to the detail
     * screen in a bundle.
     */
    @ItemClick(R.id.lv_search_result)
    void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("activityId", searResultList.get(position).getActivityId());
        Intent intent = ActivityDetailActivity_.intent(this).get().putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Callback from `WebsiteLVAdapter.Option`; it reads the clicked website's product id, price
     * and name and opens payment with order type 1.
     */
    @Override
    public void pay(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", websiteList.get(position).getProductId());
        bundle.putInt("orderType", 1);
        bundle.putFloat("price", websiteList.get(position).getPrice());
        bundle.putString("goodName", websiteList.get(position).getProductName());
        Intent intent = PayActivity_.intent(this).get().putExtras(bundle);
        startActivity(intent);
    }
}
