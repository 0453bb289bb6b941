/*
 * Shows one activity in two tabs: a detail tab filled from a single detail request, and a
 * shared-comments tab backed by a paged list request. The activity id arrives as an intent extra.
 * chooseType switches the tab views, and initData then starts that tab's loading. The detail
 * response is stored in activityDetail, which most click targets later read. Each request handler
 * clears a boolean in onStart and sets it only on response code 0. onFinish then reads that
 * boolean to decide whether to update views or report failure.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.DetailCommentPicGVAdapter;
import cn.britenor.wbw.adapter.UserShareLVAdapter;
import cn.britenor.wbw.entity.ActivityDetail;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ActivityDetailResult;
import cn.britenor.wbw.result.UserShareResult;
import cn.britenor.wbw.utils.GPSUtils;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.utils.ScaleUtils;
import cn.britenor.wbw.widget.ListLoadMore;
import cn.britenor.wbw.widget.MyGridView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.facebook.drawee.view.SimpleDraweeView;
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

@EActivity(R.layout.activity_detail)
public class ActivityDetailActivity extends BaseActivity implements UserShareLVAdapter.PrOption {

    /**
     * Injected from the launching intent's "activityId" extra; 1 is only the value when no extra
     * is given. The collect, uncollect, detail and comment requests all send this id rather than
     * the one inside activityDetail.
     */
    @Extra
    int activityId = 1;

    /**
     * Request code for the evaluate screen; onActivityResult only reacts when this code comes
     * back.
     */
    private static final int REQUESTCODE = 0;
    /**
     * Internal tab selectors passed to chooseType and initData; any other value makes both methods
     * do nothing.
     */
    private static final int TYPE_DETAIL = 1;// 切换到活动详情
    private static final int TYPE_SHARE = 2;// 切换到达人分享

    public static final int TYPE_USER = 1;
    public static final int TYPE_HOST = 2;
    public static final int TYPE_APPROVE = 3;

    /**
     * Set once the detail request has been posted, so switching back to the detail tab does not
     * fetch it again.
     */
    private boolean initDetail = false;
    private boolean initShare = false;
    /**
     * Mirrors the server's hasCollect: 0 means not followed and 1 means followed. The iv_collect
     * click uses it to choose between collect and uncollect, and each successful call flips it.
     */
    private int collectType;

    private List<UserShare> userShareList;
    private UserShareLVAdapter userShareLVAdapter;
    private DetailCommentPicGVAdapter detailCommentPicGVAdapter;
    private List<ActivityDetail.PicsEntity> detailCommentPicList;
    /**
     * Next comment page to request. It starts at 1, advances only while the server reports more
     * pages, and goes back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Outcome flag shared by collect and uncollect: cleared in onStart and set only when the
     * server returns code 0.
     */
    private boolean flag = false;
    // The detail request's own outcome: the follow requests use flag.
    private boolean detailFlag = false;
    // The share list request's own outcome.
    private boolean listFlag = false;
    private ActivityDetail activityDetail;
    /**
     * Becomes true once the server's current page reaches its total page count; after that
     * getPlayerShateList sends nothing until reFreshShare clears it.
     */
    private boolean isLoadAll = false;

    /**
     * Single load-more footer, inflated once in init, then attached or removed as the comment list
     * gains or runs out of pages.
     */
    private View footView = null;

    @AfterViews
    void init() {
        // Inflated with no parent because the view is handed to the list as a footer, not placed
        // in this layout.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        detailCommentPicList = new ArrayList<>();
        detailCommentPicGVAdapter = new DetailCommentPicGVAdapter(this,
                R.layout.list_item_detail_comment_pic, detailCommentPicList);
        // Scrolling to the list end asks for the next comment page, using the current value of
        // page.
        lv_share.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getPlayerShateList();
            }
        });
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        // A pull gesture reloads comments from page 1; the pull is allowed only when the list
        // content is already scrolled to its top.
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reFreshShare();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // Opens on the detail tab, which also posts the one-time detail request.
        chooseType(TYPE_DETAIL);
        // Navigation setup runs only when GPSUtils.initDirs reports success; the tv_gps click
        // checks BaiduNaviManager.isNaviInited before routing.
        if (GPSUtils.initDirs()) {
            GPSUtils.initNavi(this);
        }
    }

    /**
     * Reloads comments from the first page. On the first call it creates the list and adapter, and
     * page keeps its initial 1. Later calls empty the list and reset page. The adapter is told the
     * list is empty before the request goes out.
     */
    private void reFreshShare() {
        if (userShareList == null) {
            userShareList = new ArrayList<>();
        } else {
            userShareList.clear();
            page = 1;
        }
        // Must be cleared before getPlayerShateList, which returns without a request while the
        // flag is still set.
        isLoadAll = false;
        if (userShareLVAdapter == null) {
            userShareLVAdapter = new UserShareLVAdapter(this, R.layout.list_item_user_share,
                    userShareList, this);
            lv_share.setAdapter(userShareLVAdapter);
        } else {
            userShareLVAdapter.notifyDataSetChanged();
        }
        getPlayerShateList();
    }

    /**
     * 所有点击事件
     *
     * @param view view
     */
    @Click({R.id.ib_back, R.id.ll_share, R.id.iv_collect, R.id.tv_address, R.id.tv_activity_detail,
            R.id.tv_user_share, R.id.iv_evaluate, R.id.tv_now_apply, R.id.tv_apply_number,
            R.id.ll_date, R.id.tv_gps, R.id.ll_host, R.id.ll_approved})
    void click(View view) {
        // Most branches read activityDetail, which is only assigned after the detail request
        // returns code 0.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_share:
                Bundle bdle = new Bundle();
                // picUrl is put in the bundle only when present, so the share screen can see that
                // the key is absent.
                if (activityDetail.getPicUrl() != null) {
                    bdle.putString("picUrl", activityDetail.getPicUrl());
                }
                bdle.putInt("activityId", activityDetail.getActivityId());
                bdle.putInt("type", 0);
                Intent itent = ShareActivity_.intent(this).get().putExtras(bdle);
                startActivity(itent);
                break;
            case R.id.tv_now_apply:
                Bundle bdl = new Bundle();
                bdl.putString("title", activityDetail.getTitle());
                bdl.putInt("activityId", activityDetail.getActivityId());
                Intent iten = ApplyActivity_.intent(this).get().putExtras(bdl);
                startActivity(iten);
                break;
            case R.id.iv_collect:
                // Logged-out users get the login dialog. Logged-in users change the follow state
                // only after the detail has loaded, and only when collectType is 0 or 1.
                if (PreferencesUtils.isLogin(this)) {
                    if (activityDetail != null) {
                        switch (collectType) {
                            case 0:
                                collect();
                                break;
                            case 1:
                                uncollect();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    showDialog();
                }
                break;
            case R.id.tv_address:
                Bundle bundle2 = new Bundle();
                // The map screen receives the activity's coordinates as separate "lat" and "lng"
                // doubles.
                bundle2.putDouble("lat", activityDetail.getLat());
                bundle2.putDouble("lng", activityDetail.getLng());
                Intent intent2 = BaiduMapActivity_.intent(this).get().putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.tv_activity_detail:
                chooseType(TYPE_DETAIL);
                break;
            case R.id.tv_user_share:
                chooseType(TYPE_SHARE);
                break;
            case R.id.iv_evaluate:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("paramId", activityDetail.getActivityId());
                bundle1.putString("picUrl", activityDetail.getPicUrl());
                // 标题
                bundle1.putString("title", activityDetail.getTitle());
                bundle1.putInt("type", 1);
                bundle1.putInt("evaType", 0);
                Intent intent1 = OrderEvaluateActivity_.intent(this).get().putExtras(bundle1);
                // Started for a result so that, on result code 1, onActivityResult reloads the
                // comment list to show the new entry.
                startActivityForResult(intent1, REQUESTCODE);
                break;
            case R.id.tv_apply_number:
                UserApplyedActivity_.intent(this).extra("activityId",
                        activityDetail.getActivityId()).start();
                break;
            case R.id.ll_date:
                ApplyActivity_.intent(this).extra("activityId", activityDetail.getActivityId()).extra("title", activityDetail.getTitle()).start();
                break;
            case R.id.tv_gps:
                // The start point comes from the "location_longitude" and "location_latitude"
                // strings in preferences, parsed as doubles. A missing or non-numeric value makes
                // parseDouble throw, and the catch below handles it so no route is planned. Both
                // nodes pass longitude before latitude and use GCJ02 coordinates.
                if (BaiduNaviManager.isNaviInited()) {// 百度导航已初始化
                    try {
                        GPSUtils.routeplanToNavi(new BNRoutePlanNode(Double.parseDouble(PreferencesUtils.getString(this, "location_longitude")), Double.parseDouble(PreferencesUtils.getString(this, "location_latitude")), "我的位置", null, BNRoutePlanNode.CoordinateType.GCJ02),
                                new BNRoutePlanNode(activityDetail.getLng(), activityDetail.getLat(), activityDetail.getAddress(), null, BNRoutePlanNode.CoordinateType.GCJ02),
                                this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage("正在初始化，请稍候再试");
                }
                break;
            case R.id.ll_host: {
                Bundle b = new Bundle();
                // Publisher type 1 opens the publisher as a user (pageFlag 2 with targetUid). Any
                // other type opens it as a shop (pageFlag 3), putting the same publisherUid under
                // "shopId".
                if (activityDetail.getPublisherType() == 1) {
                    b.putInt("pageFlag", 2);
                    b.putInt("targetUid", activityDetail.getPublisherUid());
                } else {
                    b.putInt("pageFlag", 3);
                    b.putInt("shopId", activityDetail.getPublisherUid());
                }
                Intent intent0 = DynamicDetailActivity_.intent(this).get().putExtras(b);
                startActivity(intent0);
            }
            break;
            case R.id.ll_approved:
                Bundle bundle = new Bundle();
                // The certified outlet is opened with pageFlag 3, like a shop publisher, but takes
                // its id from getShopId rather than getPublisherUid.
                bundle.putInt("pageFlag", 3);
                bundle.putInt("shopId", activityDetail.getShopId());
                Intent intent = NetDotDetailActivity_.intent(this).get().putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @ItemClick({R.id.gv_apply})
    void onItemClick(int position) {
        UserApplyedActivity_.intent(this).extra("activityId", activityDetail.getActivityId()).start();
    }

    /**
     * Login prompt shown when following is attempted while logged out; the negative button has no
     * action beyond closing the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("请先登录")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginActivity_.intent(ActivityDetailActivity.this).start();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    /**
     * 收藏（关注）活动
     */
    private void collect() {
        String url = Urls.SERVER_URL + Urls.ACTIVITY_COLLECT;
        RequestParams requestParams = ParamUtils.getParams();
        // Follow requests use the stored user object's token, while the detail request reads
        // "user_token" straight from preferences.
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("activityId", activityId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Code 0 is success and 40001 calls showExit; any other code shows the
                    // server's message.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so a network error, a parse
                // exception or a non-zero code all reach the failure message. The icon and
                // collectType change only on code 0.
                if (flag) {
                    showMessage("关注成功");
                    collectType = 1;
                    iv_collect.setBackgroundResource(R.mipmap.collected_btn);// 设置为已收藏
                } else {
                    showMessage("关注失败");
                }
            }
        });
    }

    /**
     * 取消收藏活动（取消关注）
     */
    private void uncollect() {
        String url = Urls.SERVER_URL + Urls.ACTIVITY_UNCOLLECT;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("activityId", activityId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Uses the same flag field as collect, so the outcome of the call that finished
                // last decides which message onFinish shows.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // On success collectType goes back to 0, so the next click on iv_collect calls
                // collect again.
                if (flag) {
                    showMessage("取消关注成功");
                    collectType = 0;
                    iv_collect.setBackgroundResource(R.mipmap.collect_btn);
                } else {
                    showMessage("取消关注失败");
                }
            }
        });
    }

    /*
     * 选择详情或者分享
     */
    public void chooseType(int type) {
        // Disables the selected tab's text so it cannot be clicked again, and colours the other
        // tab to show it is selectable. It shows that tab's panel and, on the share tab, swaps the
        // follow icon for the evaluate button. The initData call runs every time a tab is chosen,
        // so the share tab reloads on each switch.
        switch (type) {
            case TYPE_DETAIL:
                tv_activity_detail.setEnabled(false);
                tv_activity_detail.setTextColor(getResources().getColor(R.color.black));
                ll_title.setBackgroundResource(R.drawable.acitivty_top_select_left);
                tv_user_share.setEnabled(true);
                tv_user_share.setTextColor(getResources().getColor(R.color.activity_condition_text));
                ll_user_share.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);
                iv_collect.setVisibility(View.VISIBLE);
                iv_evaluate.setVisibility(View.GONE);
                initData(type);
                break;
            case TYPE_SHARE:
                tv_user_share.setEnabled(false);
                tv_user_share.setTextColor(getResources().getColor(R.color.black));
                ll_title.setBackgroundResource(R.drawable.activity_top_select_right);
                tv_activity_detail.setEnabled(true);
                tv_activity_detail.setTextColor(getResources().getColor(R.color.activity_condition_text));
                ll_detail.setVisibility(View.GONE);
                ll_user_share.setVisibility(View.VISIBLE);
                iv_collect.setVisibility(View.GONE);
                iv_evaluate.setVisibility(View.VISIBLE);
                initData(type);
                break;
        }
    }

    /*
     * 活动详情
     */
    public void initDetail() {
        // The guard is set right after posting, not when the response arrives, so a failed load is
        // not retried by switching tabs. In that case the screen closes in onFinish anyway.
        if (!initDetail) {
            String url = Urls.SERVER_URL + Urls.GET_DETAIL;
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("token", PreferencesUtils.getString(this, "user_token"));
            requestParams.put("activityId", activityId);
            HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    detailFlag = false;
                    // The progress dialog shown here is dismissed in onFinish, which runs whether
                    // the request succeeds or fails.
                    showProgress(getString(R.string.loading_data));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        LogUtils.v(responseBody);
                        ActivityDetailResult activityDetailResult = JSONUtils.getGson().fromJson(
                                responseBody, ActivityDetailResult.class);
                        if (activityDetailResult.getCode() == 0) {
                            activityDetail = activityDetailResult.getData();
                            detailFlag = true;
                        } else if (activityDetailResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(activityDetailResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                    // Without a loaded detail the screen closes, so the later code can always read
                    // activityDetail.
                    if (detailFlag) {
                        // 设置是否收藏
                        switch (activityDetail.getHasCollect()) {
                            case 0:
                                collectType = 0;
                                iv_collect.setBackgroundResource(R.mipmap.collect_btn);
                                break;
                            case 1:
                                collectType = 1;
                                iv_collect.setBackgroundResource(R.mipmap.collected_btn);
                                break;
                        }
                        // The header's layout params go through ScaleUtils.getHot and are then set
                        // back, so any size it writes takes effect before the image loads.
                        ViewGroup.LayoutParams lp = iv_head.getLayoutParams();
                        ScaleUtils.getHot(ActivityDetailActivity.this, lp);
                        iv_head.setLayoutParams(lp);
                        ImageUtil.setImage(iv_head, activityDetail.getPicUrl(), false);
                        //设置标题
                        tv_topics.setText(activityDetail.getTitle());
                        tv_apply_number.setText(String.format(getResources().getString(R.string.activity_detail_apply_hint), activityDetail.getBmNum() + ""));
                        // The leading minus sign is removed from the day count: a leftDays of -3
                        // shows as 3, the same as 3.
                        tv_date.setText("仅剩余" + String.valueOf(activityDetail.getLeftDays()).replace("-", "") + "天");
                        tv_price.setText(activityDetail.getPrice());
                        tv_effective_date.setText(activityDetail.getActivityTime());
                        // Applicant avatars are added to the list the grid adapter already holds.
                        // The adapter is attached to the grid just after, so the grid draws the
                        // loaded data.
                        detailCommentPicList.addAll(activityDetail.getUserList());
                        tv_address.setText(activityDetail.getAddress());
                        tv_host.setText("主办：" + activityDetail.getPublisherName());
                        tv_approved.setText("认证网点：" + activityDetail.getShopName());
                        gv_apply.setAdapter(detailCommentPicGVAdapter);
                        wv_activity_detail.getSettings().setDefaultTextEncodingName("UTF-8");
                        WebSettings settings = wv_activity_detail.getSettings();
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        settings.setJavaScriptEnabled(true);
                        // The page address is built by replacing the "[id]" placeholder in
                        // Urls.ACTIVITY_DETAIL with the activity id: for id 42 the placeholder
                        // becomes "42". JavaScript is enabled before the page loads.
                        wv_activity_detail.loadUrl(Urls.ACTIVITY_DETAIL.replace("[id]", activityDetail.getActivityId() + ""));
                    } else {
                        finish();
                    }
                }
            });
            initDetail = true;
        }
    }


    /*
     * 显示用户分享并刷新列表
     */
    public void initShare() {
        // Sets the rating bar and score text to 4.7 and does not read a server value.
        rb_score.setRating(4.7f);
        tv_score.setText("4.7分");
        // The refresh is posted with a 100 ms delay rather than run at once. autoRefresh triggers
        // onRefreshBegin, which calls reFreshShare to reload from page 1.
        rotate_header_list_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Sends a tab selector to its loader: the one-time detail request or the comment refresh.
     */
    public void initData(int type) {
        switch (type) {
            case TYPE_DETAIL:
                initDetail();
                break;
            case TYPE_SHARE:
                initShare();
                break;
        }
    }

    /**
     * 取得用户分享评论列表
     */
    public void getPlayerShateList() {
        // Once every page has loaded, load-more and refresh calls stop here. Only reFreshShare
        // clears isLoadAll again.
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.GET_COMMENT;
            RequestParams params = ParamUtils.getParams();
            params.put("token", PreferencesUtils.getUser(this).getToken());
            params.put("paramId", activityId);
            // Type 1 and paramId ask for comments on this activity; the praise request also sends
            // type 1.
            params.put("type", 1);
            params.put("page", page);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    listFlag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        UserShareResult userShareResult = JSONUtils.getGson().fromJson(responseBody,
                                UserShareResult.class);
                        if (userShareResult.getCode() == 0) {
                            // A null data list leaves listFlag false, so the adapter is not
                            // notified and page does not advance.
                            if (userShareResult.getData() != null) {
                                listFlag = true;
                                userShareList.addAll(userShareResult.getData());
                                // With a total of 3 pages: page 1 gives curPage 1 < 3, so the
                                // footer stays and page becomes 2, and page 2 moves it to 3. Page
                                // 3 gives curPage 3 >= 3, which removes the footer and sets
                                // isLoadAll, so further calls send nothing.
                                if (userShareResult.getCurPage() >= userShareResult.getTotalPage()) {
                                    lv_share.removeFooterView(footView);
                                    isLoadAll = true;
                                } else {
                                    lv_share.setLoadMoreView(footView);
                                    ++page;
                                }
                            }
                        } else if (userShareResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(userShareResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (listFlag) {
                        userShareLVAdapter.notifyDataSetChanged();
                    }
                    // Both refresh indicators are stopped on every outcome, so a failed request
                    // does not leave the header or footer spinning.
                    rotate_header_list_view_frame.refreshComplete();
                    lv_share.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 点击达人评论点赞事件
     *
     * @param userShare
     */
    @Override
    public void setPraise(final UserShare userShare) {
        // Called by UserShareLVAdapter through PrOption when a comment's praise control is used.
        // The refId is the comment's comId.
        String url = Urls.SERVER_URL + Urls.COMMENT_COMMENT_PRAISE;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("type", 1);
        params.put("refId", userShare.getComId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        // On success the item is updated locally, marked praised and its count
                        // raised by one, and the list redraws without reloading from the server.
                        userShare.setPraise(true);
                        userShare.setPraiseNum(userShare.getPraiseNum() + 1);
                        userShareLVAdapter.notifyDataSetChanged();
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the evaluate screen is acted on, by reloading comments from page
        // 1.
        if (requestCode == REQUESTCODE) {
            switch (resultCode) {
                case 1:
                    reFreshShare();
                    break;
            }
        }
    }

    // 绑定
    @ViewById
    ImageView iv_collect;
    /**
     * Header image; its layout params are rescaled through ScaleUtils.getHot before the detail
     * picture loads.
     */
    @ViewById
    SimpleDraweeView iv_head;
    @ViewById
    LinearLayout ll_detail, ll_user_share, ll_title, ll_share;
    /**
     * iv_evaluate is declared as a TextView here despite its prefix; its ID is listed in the click
     * handler and chooseType shows or hides it.
     */
    @ViewById
    TextView tv_topics, tv_apply_number, tv_date, tv_price, tv_effective_date, tv_effective_week,
            tv_effective_time, tv_address, tv_activity_detail, tv_user_share, tv_score, tv_approved,
            iv_evaluate, tv_host;
    /**
     * Comment list with its own load-more callback; onRefreshComplete is called on it after every
     * page request.
     */
    @ViewById
    ListLoadMore lv_share;
    @ViewById
    RatingBar rb_score;
    @ViewById
    WebView wv_activity_detail;
    @ViewById
    MyGridView gv_apply;
    /**
     * Pull-to-refresh container around the comment list; its handler, set in init, calls
     * reFreshShare.
     */
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;
}
