/*
 * Shows one service product, picked by the productId extra, under two tabs: a detail view and a
 * paged list of user share posts. The detail request is posted at most once while it succeeds or
 * is pending; its result fills the header image, title, sold count, web page, avatar grid, address
 * and shop name, and the click handler reads it. The share tab refreshes through the
 * pull-to-refresh frame, which calls reFresh; reFresh resets the paging state and then requests
 * the first page, and load-more requests the following pages. The page, isLoadAll and flag fields
 * carry paging state between requests and their callbacks. A result from the evaluation page, and
 * each praise success reported by the list adapter, update the share list in place.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.net.Uri;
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
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.ComboLVAdapter;
import cn.britenor.wbw.adapter.ServiceDHeadPicGVAdapter;
import cn.britenor.wbw.adapter.UserShareLVAdapter;
import cn.britenor.wbw.entity.Combo;
import cn.britenor.wbw.entity.PlayerHeadL;
import cn.britenor.wbw.entity.ServiceDeatail;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ServiceDeatailResult;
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
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * @Description 服务详情
 */

@EActivity(R.layout.activity_service_detail)
public class ServiceDetailActivity extends BaseActivity implements UserShareLVAdapter.PrOption{

    //选择类型1
    public static final int TYPE_USER = 1;
    /**
     * Sent as pageFlag, together with shopId, to the dynamic detail page when the shop row is
     * tapped.
     */
    public static final int TYPE_APPROVE = 3;
    //选择类型2
    public static final int TYPE_HOST = 2;
    /**
     * TYPE_DETAIL and TYPE_SHARE are the tab values that chooseType and initData switch on.
     */
    private static final int TYPE_DETAIL = 1;//服务详情
    private static final int TYPE_SHARE = 2;//用户晒单
    /**
     * Request code for the evaluation page; onActivityResult only reacts to results that carry
     * this code.
     */
    private static final int REQUESTCODE = 0x00 ;//请求码
    //服务id
    @Extra
    int productId;

    @ViewById
    ImageView iv_collect;

    /**
     * Used as the evaluate button; chooseType shows it only while the share tab is selected.
     */
    @ViewById
    TextView iv_evaluate;

    /**服务详情*****************************************************************************8*/
    //选择按钮
    @ViewById
    TextView tv_service_detail,tv_user_share,tv_sale,tv_topics,tv_score;

    //头图
    @ViewById
    SimpleDraweeView iv_head;

    //评分
    @ViewById
    RatingBar rb_score;

    //地址
    @ViewById
    TextView tv_address,tv_approved;

    /**
     * ll_title gets a left or right "selected" background to mark the active tab, and ll_detail
     * and ll_user_share are the two tab bodies, exactly one of which is visible at a time.
     */
    @ViewById
    LinearLayout ll_title,ll_detail,ll_user_share,ll_share;

    //图片列表
    @ViewById
    MyGridView gv_apply;

    //图片的Adpter
    private ServiceDHeadPicGVAdapter serviceDHeadPicGVAdapter;
    /**
     * Created in init before any request runs, because the detail callback appends to it.
     */
    private List<PlayerHeadL> playerHeadLPicList;

    //详情
    @ViewById
    WebView wv_service_detail;

    /**套餐选择*****************************************************************************8*/

    private ComboLVAdapter comboLVAdapter;
    private List<Combo> comboList;

    /**详情部分初始化******************************************************************************/

    private ServiceDeatail serviceDeatail;

    /**
     * Guards initDetail so the detail is fetched once; it is set as soon as the request is posted
     * and cleared again on failure, so choosing the tab again retries.
     */
    private boolean initDetail = false;
    private boolean initShare = false;

    /**用户晒单部分******************************************************************************/
    //下拉刷新
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;
    //用户分享的list
    private List<UserShare> userShareList;

    /**
     * Load-more list; reaching its end calls getPlayerCommentList directly, without going through
     * reFresh.
     */
    @ViewById
    ListLoadMore lv_share;
    private UserShareLVAdapter userShareLVAdapter;

    /**
     * Next page to request: it starts at 1, is bumped after each page that is not the last, and
     * reFresh sets it back to 1 once the list already exists.
     */
    private int page = 1;
    /**
     * True only when the current response held data, so onFinish refreshes the adapter only in
     * that case.
     */
    private boolean flag = false;
    /**
     * Set once the server's current page reaches its total; after that, getPlayerCommentList
     * returns at once until reFresh clears it.
     */
    private boolean isLoadAll = false;
    /**
     * Footer attached as the load-more view while more pages remain, and removed when the last
     * page arrives.
     */
    private View footView = null;

    @AfterViews
    void init() {
        // Inflated with no parent because it is handed to the list as a footer, not added to a
        // layout here.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        playerHeadLPicList = new ArrayList<PlayerHeadL>();
        lv_share.setListener(new ListLoadMore.Operation() {

            @Override
            public void loadMore() {
                // No guard is needed here, since getPlayerCommentList itself stops once isLoadAll
                // is set.
                getPlayerCommentList();
            }
        });
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, including the autoRefresh from initShare, ends up here and reloads
                // from page 1.
                reFresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // The default check only allows a pull while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // With resistance 1.7 and ratio 1.2, the header must be dragged to 1.2 times its height;
        // with pull-to-refresh off, the refresh starts on release, and the header is not kept in
        // view during loading.
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // Opening on the detail tab is what sends the first detail request.
        chooseType(TYPE_DETAIL);
        //初始化百度导航服务
        if(GPSUtils.initDirs()){
            GPSUtils.initNavi(this);
        }
    }

    /**
     * The first call only creates the list, because page is still 1 at that point; later calls
     * empty the same list so the adapter keeps pointing at it.
     */
    private void reFresh() {
        if (userShareList == null) {
            userShareList = new ArrayList<UserShare>();
        } else {
            userShareList.clear();
            page = 1;
        }
        // Must be cleared before the request, or getPlayerCommentList would return without
        // fetching anything after the last page was reached.
        isLoadAll = false;
        if (userShareLVAdapter == null) {
            userShareLVAdapter = new UserShareLVAdapter(this,
                    R.layout.list_item_user_share, userShareList,this);
            lv_share.setAdapter(userShareLVAdapter);
        } else {
            userShareLVAdapter.notifyDataSetChanged();
        }
        // The list and adapter must exist before this request returns, because onSuccess appends
        // to userShareList and onFinish notifies userShareLVAdapter.
        getPlayerCommentList();
    }

    @Click({R.id.ib_back, R.id.tv_user_share, R.id.tv_address, R.id.tv_service_detail, R.id.tv_apply_number, R.id.ll_share,
            R.id.tv_now_apply, R.id.ll_date, R.id.tv_gps, R.id.iv_phone, R.id.iv_evaluate, R.id.ll_approved, R.id.ll_host, R.id.iv_collect})
    void click(View view){
        // Until the detail has come these taps have nothing to act on.
        if (serviceDeatail == null && (view.getId() == R.id.ll_share || view.getId() == R.id.tv_now_apply || view.getId() == R.id.tv_address
                || view.getId() == R.id.iv_phone || view.getId() == R.id.iv_evaluate || view.getId() == R.id.ll_approved)) {
            // Each of these taps reads serviceDeatail in its case below.
            return;
        }
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_share:
                // picUrl is added only when present; productId and type 3 are always sent to the
                // share page.
                Bundle bdle=new Bundle();
                if(serviceDeatail.getPicUrl()!=null){
                    bdle.putString("picUrl", serviceDeatail.getPicUrl());
                }
                bdle.putInt("productId", serviceDeatail.getProductId());
                bdle.putInt("type",3);
                Intent itent= ShareActivity_.intent(this).get().putExtras(bdle);
                startActivity(itent);
                break;
            //点击现在申请
            case R.id.tv_now_apply:
                //到支付页面
                Bundle bundle = new Bundle();
                // orderType 1 and the detail's price and name are what the pay page receives for
                // this product.
                bundle.putInt("productId", serviceDeatail.getProductId());
                bundle.putInt("orderType", 1);
                bundle.putFloat("price", serviceDeatail.getPrice());
                bundle.putString("goodName",serviceDeatail.getProductName());
                Intent intent = PayActivity_.intent(this).get().putExtras(bundle);
                startActivity(intent);
                break;
            //点击地址，打开地图
            case R.id.tv_address:
                Bundle bundle2 = new Bundle();
                // The detail's coordinates are narrowed to float, then stored as doubles for the
                // map page.
                bundle2.putDouble("lat",serviceDeatail.getLat().floatValue());
                bundle2.putDouble("lng", serviceDeatail.getLng().floatValue());
                Intent intent3 = BaiduMapActivity_.intent(this).get().putExtras(bundle2);
                startActivity(intent3);
                break;
            //点击打电话
            case R.id.iv_phone:
                // ACTION_DIAL opens the dialer with the number filled in and leaves the call to
                // the user.
                Intent intent1 = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" +  serviceDeatail.getPhone()));
                startActivity(intent1);
                break;
            //点击用户晒单
            case R.id.tv_user_share:
                chooseType(TYPE_SHARE);
                break;
            //跳转到评价页面
            case R.id.iv_evaluate:
                //到评价页面获取数据
                Bundle bundle1 = new Bundle();
                // Opened for a result: when the evaluation page returns
                // OrderEvaluateActivity.RESULT_CODE, onActivityResult reloads the share list.
                bundle1.putInt("paramId", serviceDeatail.getProductId());
                bundle1.putString("picUrl", serviceDeatail.getPicUrl());
                bundle1.putString("title", serviceDeatail.getProductName());
                bundle1.putInt("type", 2);
                bundle1.putInt("evaType", 0);
                Intent intent2 = OrderEvaluateActivity_.intent(this).get().putExtras(bundle1);
                startActivityForResult(intent2, REQUESTCODE);
                break;
            //点击申请的人数
            case R.id.tv_apply_number:
                // Started with no extras; productId is not passed on.
                UserApplyedActivity_.intent(this).start();
                break;
            //点击GPS
            case R.id.tv_gps:
                // Until the navigation engine has finished starting, the tap only shows a "please
                // wait" message.
                if (BaiduNaviManager.isNaviInited()) {
                    try {
                        // The start point comes from the stored location strings; if either fails
                        // to parse, the exception is caught below and no route is planned.
                        double longitude = Double.parseDouble(PreferencesUtils.getString(this, "location_longitude"));
                        double latitude = Double.parseDouble(PreferencesUtils.getString(this, "location_latitude"));
                        // Both nodes take longitude first, then latitude, and both are marked as
                        // GCJ02 coordinates.
                        BNRoutePlanNode sNode = new BNRoutePlanNode(longitude, latitude, "我的位置", null, BNRoutePlanNode.CoordinateType.GCJ02);
                        // The end node is the service address, built from the detail's longitude
                        // and latitude narrowed to float.
                        BNRoutePlanNode eNode = new BNRoutePlanNode(serviceDeatail.getLng().floatValue(), serviceDeatail.getLat().floatValue(), serviceDeatail.getAddress(), null, BNRoutePlanNode.CoordinateType.GCJ02);
                        GPSUtils.routeplanToNavi(sNode, eNode, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage("正在初始化，请稍候再试");
                }
                break;
            //点击网点
            case R.id.ll_approved:
                Bundle bundl1 = new Bundle();
                // The shop page is told it was opened from a shop row, and is given the detail's
                // shopId.
                bundl1.putInt("pageFlag",TYPE_APPROVE);
                bundl1.putInt("shopId",serviceDeatail.getShopId());
                Intent inten1 = DynamicDetailActivity_.intent(this).get().putExtras(bundl1);
                startActivity(inten1);
                break;
            case R.id.tv_service_detail:
                chooseType(TYPE_DETAIL);
                break;
            default:break;
        }
    }

    /**
     * The selected tab's label is disabled so a repeat tap does nothing; the other label is
     * re-enabled, the bodies swap, and the tab's data is loaded through initData.
     */
    public void chooseType(int type) {
        switch (type) {
            case TYPE_DETAIL:
                tv_service_detail.setEnabled(false);
                tv_service_detail.setTextColor(getResources().getColor(R.color.black));
                ll_title.setBackgroundResource(R.drawable.acitivty_top_select_left);
                tv_user_share.setEnabled(true);
                tv_user_share.setTextColor(getResources().getColor(R.color.activity_condition_text));
                ll_user_share.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);
                iv_evaluate.setVisibility(View.GONE);
                initData(type);
                break;
            case TYPE_SHARE:
                tv_user_share.setEnabled(false);
                tv_user_share.setTextColor(getResources().getColor(R.color.black));
                ll_title.setBackgroundResource(R.drawable.activity_top_select_right);
                tv_service_detail.setEnabled(true);
                tv_service_detail.setTextColor(getResources().getColor(R.color.activity_condition_text));
                ll_detail.setVisibility(View.GONE);
                ll_user_share.setVisibility(View.VISIBLE);
                iv_evaluate.setVisibility(View.VISIBLE);
                initData(type);
                break;
            default:
                break;
        }

    }

    //详情的初始化
    public void initDetail() {
        // Once a request has been posted or has succeeded, choosing the detail tab again only
        // swaps the views.
        if (!initDetail) {
            String url = Urls.SERVER_URL + Urls.SHOP_SERV_GET_DETAIL;
            RequestParams params = ParamUtils.getParams();
            params.put("productId", productId);
            HttpRequst.post(this, url, params, new HttpResponHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog covers the whole request; onFinish dismisses it whether
                    // the request succeeded or failed.
                    showProgress(getString(R.string.loading_data));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    try {
                        ServiceDeatailResult serviceDeatailResult = JSONUtils.getGson().fromJson(responseBody,ServiceDeatailResult.class);
                        // Code 0 fills the page, 40001 goes to showExit(), and any other code
                        // shows the server's message; a parse error is only printed.
                        if (serviceDeatailResult.getCode() == 0) {
                            //设置图片
                           serviceDeatail = serviceDeatailResult.getData();
                            // The header's layout params are resized in place by ScaleUtils.getHot
                            // and then set back on the view.
                            ViewGroup.LayoutParams lp = iv_head.getLayoutParams();
                            ScaleUtils.getHot(ServiceDetailActivity.this,lp);
                            iv_head.setLayoutParams(lp);
                            ImageUtil.setImage(iv_head, serviceDeatail.getPicUrl());
                            //设置顶上的标题
                            tv_topics.setText(serviceDeatail.getProductName());
                            tv_sale.setText("已售"+serviceDeatail.getSaleCount());
                            //设置图文详情
                            wv_service_detail.getSettings().setDefaultTextEncodingName("UTF-8");
                            WebSettings settings = wv_service_detail.getSettings();
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            settings.setJavaScriptEnabled(true);
                            // The detail page URL is a template whose "[id]" is replaced by the
                            // product id, e.g. 42 gives the template with "42" in that spot.
                            wv_service_detail.loadUrl(Urls.SHOP_PRODUCT_DETAIL.replace("[id]",serviceDeatail.getProductId()+""));
                            //设置头像图片列表
                            playerHeadLPicList.addAll(serviceDeatail.getPlayerPics());
                            if(serviceDHeadPicGVAdapter==null){
                                serviceDHeadPicGVAdapter = new ServiceDHeadPicGVAdapter(ServiceDetailActivity.this,R.layout.list_item_detail_comment_pic,playerHeadLPicList);
                                gv_apply.setAdapter(serviceDHeadPicGVAdapter);
                            }else{
                                playerHeadLPicList.clear();
                                serviceDHeadPicGVAdapter.notifyDataSetChanged();
                            }
                            //填充地址
                            tv_address.setText(serviceDeatail.getAddress());
                            //设置网点信息
                            tv_approved.setText("网点："+serviceDeatail.getShopName());
                        } else if (serviceDeatailResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(serviceDeatailResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseBody, Throwable error) {
                    printError(error);
                    // Clearing the guard lets the next switch to the detail tab send the request
                    // again.
                    initDetail = false;
                }
            });
            // Set right after posting, not in the callbacks, so tapping the tab while a request is
            // pending does not send a second one.
            initDetail = true;
        }

    }

    public void initShare() {
        // The rating bar and label show a fixed 4.7 rather than a value from the server.
        rb_score.setRating(4.7f);
        tv_score.setText("4.7分");
        // autoRefresh is posted 100 ms later instead of being called directly, so it runs after
        // the current work on the main thread; it is posted every time the share tab is chosen.
        rotate_header_list_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    public void initData(int type) {
        switch (type) {
            case TYPE_DETAIL:
                initDetail();
                break;
            case TYPE_SHARE:
                initShare();
                break;
            default:
                break;
        }
    }

    /**请求用户晒单数据***************************************************************************888*/
    public void getPlayerCommentList() {
        // The last page was already received, so no request is made and onFinish does not run.
        if (isLoadAll) {
            return;
        }
        String url = Urls.SERVER_URL + Urls.GET_COMMENT;
        RequestParams params = ParamUtils.getParams();
        // Reads the token from the stored user; type 2 with productId as paramId selects this
        // product's comments.
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("paramId", productId);
        params.put("type", 2);
        params.put("page", page);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Reset at the start of each request so that a response from an earlier one cannot
                // trigger a refresh.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    UserShareResult userShareResult = JSONUtils.getGson()
                            .fromJson(responseBody, UserShareResult.class);
                    if (userShareResult.getCode() == 0) {
                        // A null data list leaves flag false and page unchanged, so the next
                        // load-more asks for the same page.
                        if (userShareResult.getData() != null) {
                            flag = true;
                            userShareList.addAll(userShareResult.getData());
                            // With curPage 3 and totalPage 3 the footer is removed and loading
                            // stops; with curPage 1 of 3 the footer stays and page becomes 2.
                            if (userShareResult.getCurPage() >= userShareResult
                                    .getTotalPage()) {
                                lv_share.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_share.setLoadMoreView(footView);
                                page = page + 1;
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
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both refresh indicators are stopped whether the request succeeded or failed, and
                // the adapter is notified only when rows were added.
                if (flag) {
                    userShareLVAdapter.notifyDataSetChanged();
                }
                rotate_header_list_view_frame.refreshComplete();
                lv_share.onRefreshComplete();
            }
        });
    }

    @Override
    public void setPraise(final UserShare userShare) {
        String url = Urls.SERVER_URL + Urls.COMMENT_COMMENT_PRAISE;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(ServiceDetailActivity.this).getToken());
        params.put("type", 2);
        // The comment's comId is the target, with type 2 as in the comment list request.
        params.put("refId", userShare.getComId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
                            BaseResult.class);
                    if (baseResult.getCode() == 0) {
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

            // A failed praise request shows nothing and leaves the item unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an evaluation result with OrderEvaluateActivity.RESULT_CODE reloads the shares from
        // page 1; any other result is ignored.
        switch (requestCode){
            case REQUESTCODE:
                switch (resultCode){
                    case OrderEvaluateActivity.RESULT_CODE:
                        reFresh();
                        break;
                    default:break;
                }
                break;
        }
    }
}
