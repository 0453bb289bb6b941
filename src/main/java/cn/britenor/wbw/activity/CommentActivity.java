/*
 * Shows a shop's user comments in a paged list with pull-to-refresh and load-more, and lets the
 * user praise a comment. A refresh resets page and the shared userShareList. getProductCommentList
 * then fetches one page per call and appends it, and scrolling to the end calls it again for the
 * next page until isLoadAll is set. The adapter calls back into setPraise, which updates the
 * tapped item in place on success.
 */
package cn.britenor.wbw.activity;

import android.view.View;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.UserShareLVAdapter;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UserShareResult;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends BaseActivity implements UserShareLVAdapter.PrOption {
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;
    @ViewById
    ListLoadMore lv_comment;
    /**
     * shopId comes from the intent and picks which shop's comments are requested.
     */
    @Extra
    int shopId;
    private List<UserShare> userShareList;
    private UserShareLVAdapter userShareLVAdapter;

    /**
     * flag marks that the current page request returned data, so onFinish redraws the list only
     * then.
     */
    private boolean flag;
    private View footView = null;
    private boolean isLoadAll;


    @AfterViews
    void init() {

        // The footer is inflated once and reused: it is shown while more pages remain and removed
        // after the last one.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        lv_comment.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getProductCommentList();
            }
        });
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);

        // The first load is not started directly: after 100 ms autoRefresh triggers
        // onRefreshBegin, which runs initDate.
        rotate_header_list_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);


    }

    @Click(R.id.ib_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private int page = 1;

    /**
     * The list is cleared in place, not replaced, because the adapter holds this same list object;
     * isLoadAll is reset so loading can start again from page 1.
     */
    private void initDate() {
        if (userShareList == null) {
            userShareList = new ArrayList<>();
        } else {
            page = 1;
            userShareList.clear();
        }
        isLoadAll = false;
        setProductCommentAdapter();
        getProductCommentList();
    }

    /**
     * The adapter is created only once; on later refreshes the emptied list is redrawn before the
     * new first page arrives.
     */
    private void setProductCommentAdapter() {
        if (userShareLVAdapter == null) {
            userShareLVAdapter = new UserShareLVAdapter(this, R.layout.list_item_user_share, userShareList, this);
            lv_comment.setAdapter(userShareLVAdapter);
        } else {
            userShareLVAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Each call requests the current page and moves to the next on success; once every page is
     * loaded it returns without a request, so further load-more triggers do nothing.
     */
    private void getProductCommentList() {


        if (isLoadAll) {
            return;
        }

        String url = Urls.SERVER_URL + Urls.SHOP_PRODUCT_COMMENT_LIST;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("shopId", shopId);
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


                    UserShareResult result = JSONUtils.getGson().fromJson(responseBody, UserShareResult.class);
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;

                            userShareList.addAll(result.getData());
                            // With totalPage 3, pages 1 and 2 show the footer and raise page; page
                            // 3 removes it and sets isLoadAll. A curPage already at or past
                            // totalPage ends paging at once.
                            if (result.getCurPage()>= result.getTotalPage()) {
                                lv_comment.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_comment.setLoadMoreView(footView);
                                page++;
                            }
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            // Both refresh indicators are closed on every outcome, so neither spinner is left
            // running after a failed request.
            @Override
            public void onFinish() {
                super.onFinish();


                if (flag) {

                    userShareLVAdapter.notifyDataSetChanged();
                }
                rotate_header_list_view_frame.refreshComplete();
                lv_comment.onRefreshComplete();

            }
        });
    }


    /**
     * Sends a praise for the comment with type 2 and its comId as refId; on code 0 the item is
     * marked praised and its count raised by one locally, without fetching the list again.
     */
    @Override
    public void setPraise(final UserShare userShare) {
        String url = Urls.SERVER_URL + Urls.COMMENT_COMMENT_PRAISE;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("type", 2);
        params.put("refId", userShare.getComId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (result.getCode() == 0) {
                        userShare.setPraise(true);
                        userShare.setPraiseNum(userShare.getPraiseNum()+1);

                        userShareLVAdapter.notifyDataSetChanged();


                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed praise request is ignored: nothing is shown and the item is left unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }
}
