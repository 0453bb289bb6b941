/*
 * Shows the user's collected activities in a pull-to-refresh list that loads more pages on demand.
 * About 100 ms after the views are bound, an automatic refresh calls setActivityList, which resets
 * paging and empties the list, then calls getMoreAcAcitvity. Scrolling to the footer calls the
 * same fetch for the next page. Each fetch posts the token and page number, appends the returned
 * items, and then either advances the page and shows the footer or marks the list fully loaded.
 * The page, flag and isLoadAll fields are shared by the refresh and load-more paths. The list and
 * adapter exist only after the first refresh has run.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.CalendarAdapter;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.CalendarListResult;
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
 * (更多活动页面)
 */
@EActivity(R.layout.more_ac_activity)
public class MoreAcActivity extends BaseActivity {

    /**
     * Bound by the annotation processor to the view whose id matches this field name; it hosts the
     * load-more footer and calls back through its Operation listener.
     */
    @ViewById
    ListLoadMore lv_more_ac_activity;
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;

    /**
     * Backing list handed to the adapter; created on the first refresh and later cleared and
     * refilled in place, so the adapter keeps the same instance.
     */
    private List<CalendarList> calendarLists;
    private CalendarAdapter calendarAdapter;
    /**
     * Next page to request, starting at 1; raised only after a successful page that is not the
     * last, and reset to 1 by each later refresh.
     */
    private int page = 1;
    /**
     * Set false when each request starts and true only when a page with data arrives, so onFinish
     * redraws the list only after rows were appended.
     */
    private boolean flag = false;
    /**
     * Load-more footer, inflated once; attached while more pages remain and removed after the last
     * one.
     */
    private View footView = null;
    /**
     * Turns true once the server's current page reaches its total, making later fetches no-ops
     * until setActivityList clears it.
     */
    private boolean isLoadAll = false;

    @AfterViews
    void initView(){
        // Runs after view injection, so both bound view fields are non-null here.
        initDate();
    }

    @Click(R.id.ib_back)
    void onClikc(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void initDate() {
        // Inflated without a parent so the list can attach it later as a footer.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // 加载更多
        lv_more_ac_activity.setListener(new ListLoadMore.Operation() {

            @Override
            public void loadMore() {
                getMoreAcAcitvity();
            }
        });

        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, automatic or pulled, restarts from page 1 through
                // setActivityList.
                setActivityList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger; a ratio of 1.2 means
        // it must be pulled past 1.2 times its height to trigger a refresh.
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        // With this off, refresh starts on release rather than as soon as the threshold is
        // crossed, and the header is not held open while loading.
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // The first load goes through autoRefresh and onRefreshBegin, which is where the list and
        // adapter are created before any fetch uses them.
        rotate_header_list_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    private void setActivityList() {
        // The first call only creates the list because page is already 1. Later calls reset page
        // and empty the list in place so the bound adapter sees the change.
        if (calendarLists == null) {
            calendarLists = new ArrayList<CalendarList>();
        } else {
            page = 1;
            calendarLists.clear();
        }
        // Cleared before fetching, or a list that was fully loaded before would never be requested
        // again.
        isLoadAll = false;
        setActivityAdapter();
        getMoreAcAcitvity();
    }

    private void setActivityAdapter() {
        // The adapter is built once around calendarLists; after that it is only notified, so the
        // cleared list shows empty until the new page arrives.
        if (calendarAdapter == null) {
            calendarAdapter = new CalendarAdapter(this,R.layout.calendar_list_item,calendarLists);
            lv_more_ac_activity.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_more_ac_activity)
    void onItemClick(int position){
        Bundle bundle = new Bundle();
        // position indexes calendarLists directly, and the detail screen receives that item's
        // activityId.
        bundle.putInt("activityId",calendarLists.get(position).getActivityId());
        Intent intent = ActivityDetailActivity_.intent(this).get().putExtras(bundle);
        startActivity(intent);
    }

    public void getMoreAcAcitvity() {
        // When everything is loaded, nothing is sent and no callbacks run; only setActivityList
        // re-enables fetching.
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.GET_ACTIVITY_COLLECTS;
            RequestParams params = ParamUtils.getParams();
            // Needs a stored user for the token; the page sent is the current value of the page
            // field.
            params.put("token", PreferencesUtils.getUser(this).getToken());
            params.put("page", page);

            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Reset per request so that a failed or empty reply causes no redraw in
                    // onFinish.
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        Gson gson = JSONUtils.getGson();
                        CalendarListResult calendarListResult = gson.fromJson(responseBody, CalendarListResult.class);
                        // Code 0 is success, 40001 leads to showExit(), and any other code shows
                        // the server's message.
                        if (calendarListResult.getCode() == 0) {
                            if (calendarListResult.getData() != null) {
                                flag = true;

                                calendarLists.addAll(calendarListResult.getData());

                                // Example: curPage 2 of totalPage 3 attaches the footer and moves
                                // page to 3; the next reply with curPage 3 removes it and sets
                                // isLoadAll. A totalPage of 0 ends paging after the first reply.
                                if (calendarListResult.getCurPage() >= calendarListResult.getTotalPage()) {
                                    lv_more_ac_activity.removeFooterView(footView);
                                    isLoadAll = true;
                                } else {
                                    lv_more_ac_activity.setLoadMoreView(footView);
                                    page++;
                                }
                            }
                        } else if (calendarListResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(calendarListResult.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; onFinish still runs afterwards and closes
                        // both indicators.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // Network or HTTP failures are only reported; flag stays false, so the list is
                    // not redrawn.
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (flag) {
                        calendarAdapter.notifyDataSetChanged();
                    }
                    // Both the header and the list footer are closed after every request, whether
                    // it succeeded or failed.
                    rotate_header_list_view_frame.refreshComplete();
                    lv_more_ac_activity.onRefreshComplete();
                }
            });
        }
    }

}
