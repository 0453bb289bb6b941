/*
 * Shows a paged list of the users who applied to the activity given by the activityId extra, with
 * pull-to-refresh and load-more. init inflates the footer, then initApplyedList wires the list and
 * header and schedules an automatic refresh 100 ms later. That refresh reaches refresh(), which
 * resets the page state, binds the adapter to the shared list and calls getApplyed(). getApplyed()
 * posts one page request. onSuccess appends the rows and either marks the end or advances the
 * page, and onFinish redraws the list and stops both loading indicators. Tapping a row opens the
 * detail screen for that user.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.UserApplyedLVAdapter;
import cn.britenor.wbw.entity.UserApplyed;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UserApplyedResult;
import cn.britenor.wbw.utils.ParamUtils;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_applyed)
public class UserApplyedActivity extends BaseActivity {
    @ViewById
    ListLoadMore lv_applyed;
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;

    /**
     * Sent as the activityId parameter on every page request.
     */
    @Extra
    int activityId;

    private UserApplyedLVAdapter userApplyedLVAdapter;
    private List<UserApplyed> userApplyedList;

    /**
     * Set to true once the server reports the last page. While it is true, getApplyed() sends
     * nothing, and only refresh() clears it.
     */
    private boolean isLoadAll = false;
    private View footView = null;             //底部提示视图
    /**
     * The next page to request, starting at 1. It is incremented only after a successful response
     * that is not the last page.
     */
    private int page = 1;
    private boolean flag = false;

    @AfterViews
    void init() {
        // The footer must exist before any request completes, because onSuccess either attaches it
        // as the load-more view or removes it.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        initApplyedList();
    }

    @Click(R.id.ib_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_applyed)
    void itemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageFlag", 1);
        // The position indexes userApplyedList directly, which works because the adapter was built
        // around this same list instance.
        bundle.putInt("userId", userApplyedList.get(position).getUserId());
        Intent intent = DynamicDetailActivity_.intent(UserApplyedActivity.this).get().putExtras(bundle);
        startActivity(intent);
    }

    public void initApplyedList() {
        lv_applyed.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getApplyed();
            }
        });
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content can be pulled down, which in
                // practice means it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        // With pull-to-refresh off, the refresh starts when the header is released past 1.2 times
        // its height, rather than as soon as it reaches that height.
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // The first load also goes through onRefreshBegin and refresh(), so the list and adapter
        // are created there before any request is made.
        rotate_header_list_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    public void refresh() {
        // The first call only creates the list, and page is already 1. Later calls reset page and
        // clear the list in place, so the adapter, which holds the same list, sees it empty.
        if (userApplyedList == null) {
            userApplyedList = new ArrayList<>();
        } else {
            page = 1;
            userApplyedList.clear();
        }

        isLoadAll = false;
        // The adapter must exist before getApplyed(), because onFinish calls notifyDataSetChanged
        // on it.
        setAdapter();

        getApplyed();
    }

    private void setAdapter() {
        // The adapter is created once around the shared list. After that it is only told that the
        // list changed.
        if (userApplyedLVAdapter == null) {
            userApplyedLVAdapter = new UserApplyedLVAdapter(this, R.layout.list_item_applyed, userApplyedList);
            lv_applyed.setAdapter(userApplyedLVAdapter);
        } else {
            userApplyedLVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Relies on refresh() having run first, since that is where userApplyedList and the adapter
     * are created.
     */
    public void getApplyed() {
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.ACTIVITY_APPLY_USER_LIST;

            RequestParams params = ParamUtils.getParams();
            params.put("activityId", activityId);
            params.put("page", page);

            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        UserApplyedResult result = JSONUtils.getGson().fromJson(responseBody, UserApplyedResult.class);
                        // Code 0 means success. Code 40001 goes to showExit(), and any other code
                        // shows the server message.
                        if (result.getCode() == 0) {
                            userApplyedList.addAll(result.getData());
                            // For example, curPage 3 of totalPage 3 removes the footer and sets
                            // isLoadAll. curPage 2 of 3 attaches the footer and moves page to 3.
                            if (result.getCurPage() >= result.getTotalPage()) {
                                lv_applyed.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_applyed.setLoadMoreView(footView);
                                page++;
                            }
                        } else if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(result.getMsg());
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged. The list stays as it was, and onFinish
                        // still stops the indicators.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    // Stopping both indicators here rather than in onSuccess also ends them after
                    // a failed request.
                    super.onFinish();
                    //刷新adapter
                    userApplyedLVAdapter.notifyDataSetChanged();
                    rotate_header_list_view_frame.refreshComplete();
                    lv_applyed.onRefreshComplete();
                }
            });
        }
    }
}
