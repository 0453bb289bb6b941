/*
 * Shows one shop's detail page: once the views are bound, it sends two POST requests in parallel,
 * one for the shop detail and one for its comments. The detail reply fills the header picture,
 * text fields, service list and follow button, and the comment reply adds up to two comments. Each
 * request's handler clears its own boolean in onStart, sets it in onSuccess only when the reply
 * code is 0, and reads it in onFinish to decide whether to update the UI. Reply code 40001 calls
 * showExit in every handler. Taps open the dialer, photos, share, map, activity or comment
 * screens, or toggle following through collect and uncollect. The comment adapter calls back into
 * setPraise to like a comment.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.NetDotServiceAdapter;
import cn.britenor.wbw.adapter.UserShareLVAdapter;
import cn.britenor.wbw.entity.NetDotDetail;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.NetDotDetailResult;
import cn.britenor.wbw.result.UserShareResult;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.utils.ScaleUtils;
import cn.britenor.wbw.widget.MyListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.net_dot_detail)
public class NetDotDetailActivity extends BaseActivity implements UserShareLVAdapter.PrOption {

    @ViewById
    ImageView iv_collect;

    @ViewById
    MyListView lv_comment;
    @ViewById
    MyListView lv_net_dot_service;
    @ViewById
    TextView tv_adress_text;
    @ViewById
    TextView tv_description;
    @ViewById
    TextView tv_topics;
    @ViewById
    TextView tv_saleCount;
    @ViewById
    SimpleDraweeView iv_head;

    /**
     * The shop identifier comes from the launching intent and is sent with every shop request
     * here. When the extra is absent it keeps the int default of 0.
     */
    @Extra
    int shopId;

    /**
     * Starts as an empty placeholder and is replaced by the server's object when the detail
     * request succeeds.
     */
    private NetDotDetail netDotDetail;
    private NetDotServiceAdapter netDotServiceAdapter;
    private UserShareLVAdapter userShareLVAdapter;
    private List<UserShare> userShareList;

    /**
     * Holds 0 when the shop is not followed and 1 when it is. It is set from the detail reply's
     * isCollect value and flipped by successful follow or unfollow requests, and it chooses which
     * of the two requests a tap on iv_collect sends.
     */
    private int collectType = 0;
    private int page = 1;
    /**
     * Shared by collect and uncollect. Both reset it in onStart and read it in onFinish, so two
     * overlapping follow requests would read each other's outcome.
     */
    private boolean flag = false;
    // The detail request's own outcome: the comment request runs alongside it with listFlag.
    private boolean detailFlag = false;
    // The comment request's own outcome: the follow requests use flag.
    private boolean listFlag = false;

    @AfterViews
    void initView() {
        initData();
    }

    /**
     * One handler serves all the listed views. The guard returns early for phone, share and
     * address taps until detailFlag is set, because those cases read fields from the fetched
     * detail. It also returns for the header picture whenever the picture list is null, whether or
     * not the detail has arrived.
     */
    @Click({R.id.ib_back, R.id.tv_more_comment, R.id.iv_adress, R.id.tv_adress_text, R.id.iv_share, R.id.iv_phone
            , R.id.tv_net_dot_activity, R.id.iv_head, R.id.iv_collect})
    void onClick(View view) {
        // Until the detail has come these taps have nothing to show; the photos need the picture list.
        if (!detailFlag && (view.getId() == R.id.iv_phone || view.getId() == R.id.iv_share || view.getId() == R.id.iv_adress
                || view.getId() == R.id.tv_adress_text) || (view.getId() == R.id.iv_head && netDotDetail.getPicList() == null)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_collect://收藏
                if (PreferencesUtils.isLogin(this)) {
                    // A collectType other than 0 or 1 matches neither case, so the tap does
                    // nothing.
                    switch (collectType) {
                        case 0:
                            collect();
                            break;
                        case 1:
                            uncollect();
                            break;
                    }
                } else {
                    showDialog();
                }
                break;
            case R.id.iv_phone://电话
                // Uses ACTION_DIAL, which only opens the dialer with the number filled in and does
                // not place the call, so no call permission is needed.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + netDotDetail.getPhone()));
                startActivity(intent1);
                break;
            case R.id.iv_head://运营中心详情图片
                Bundle bundle3 = new Bundle();
                // The cast assumes the entity's picture list is an ArrayList, because
                // putStringArrayList only accepts that type. Any other List implementation would
                // throw ClassCastException here.
                bundle3.putStringArrayList("list", (ArrayList<String>) netDotDetail.getPicList());
                Intent intent3 = PhotoActivity_.intent(this).get().putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.iv_share://分享
                Bundle bdle =new Bundle();
                // The first picture is sent as the share image only when the list is non-null and
                // non-empty. Otherwise the share screen receives only the shopId and a type of 1.
                if (netDotDetail.getPicList()!=null&&netDotDetail.getPicList().size()!=0) {
                    bdle.putString("picUrl",netDotDetail.getPicList().get(0));
                }
                bdle.putInt("shopId", netDotDetail.getShopId());
                bdle.putInt("type", 1);
                Intent itent = ShareActivity_.intent(this).get().putExtras(bdle);
                startActivity(itent);
                break;
            case R.id.tv_net_dot_activity://运营中心活动
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag", 3);
                bundle.putInt("shopId", shopId);
                Intent intent = DynamicDetailActivity_.intent(this).get().putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_adress:
            case R.id.tv_adress_text://地址
                Bundle bundle2 = new Bundle();
                // The coordinates are converted through floatValue before being stored as doubles.
                bundle2.putDouble("lat", netDotDetail.getLat().floatValue());
                bundle2.putDouble("lng", netDotDetail.getLng().floatValue());
                Intent intent2 = BaiduMapActivity_.intent(this).get().putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.tv_more_comment://更多评论
                // Only the shopId is passed. The comment screen loads the full list itself, while
                // this page shows at most two comments.
                CommentActivity_.intent(this).extra("shopId", shopId).start();
                break;
        }
    }

    /**
     * Shown when a follow tap comes without a login. The positive button opens the login screen,
     * and the negative button just closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("请先登录")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity_.intent(NetDotDetailActivity.this).start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Both requests start without waiting for each other, so their replies can arrive in either
     * order. Each reply touches only its own views and flag.
     */
    private void initData() {
        initNetDotDetail();
        initComment();
    }

    /**
     * Reuses the existing list when there is one and clears it, so reloading does not append the
     * comments twice. The list object stays the same one the adapter was built with.
     */
    private void initComment() {
        if (userShareList == null) {
            userShareList = new ArrayList<>();
        } else {
            userShareList.clear();
        }

        setProductCommentAdapter();
        getProductCommentList();
    }

    /**
     * The adapter is created and attached before the request is sent, so the comment handler's
     * onFinish can always call notifyDataSetChanged on a non-null adapter.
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
     * Unlike the detail request, this one always reads the stored user's token, even when no login
     * has been checked first.
     */
    private void getProductCommentList() {
        String url = Urls.SERVER_URL + Urls.SHOP_PRODUCT_COMMENT_LIST;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("shopId", shopId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                listFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    UserShareResult userShareResult = JSONUtils.getGson().fromJson(responseBody, UserShareResult.class);
                    // When the data is null the code is still 0 but listFlag stays false, so
                    // onFinish skips the refresh and the list stays empty.
                    if (userShareResult.getCode() == 0) {
                        if (userShareResult.getData() != null) {
                            listFlag = true;
                            // only the first two comments are shown here
                            for (int i = 0; i < Math.min(2, userShareResult.getData().size()); i++) {
                                userShareList.add(userShareResult.getData().get(i));
                            }
                        }
                    } else if (userShareResult.getCode() == 40001) {
                        // Reply code 40001 is handled by BaseActivity's showExit. The list is left
                        // unchanged and listFlag stays false.
                        showExit();
                    } else {
                        showMessage(userShareResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the flag set only on a code-0
                // reply with data is what separates them here.
                if (listFlag) {
                    userShareLVAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initNetDotDetail() {
        // Creating the placeholder means onClick can call netDotDetail.getPicList() before the
        // reply arrives without a null dereference.
        if (netDotDetail == null) {
            netDotDetail = new NetDotDetail();
        }

        getShopProductList();
    }


    /**
     * Despite its name, this loads the shop detail, not a product list. The token is optional
     * here, so logged-out users still see the page, although the follow state they receive then
     * depends on the server.
     */
    private void getShopProductList() {
        String url = Urls.SERVER_URL + Urls.GET_SHOP_PRODUCT_DETAIL;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("shopId", shopId);
        if(PreferencesUtils.isLogin(this)) {
            requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        }

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                detailFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // A malformed body makes Gson throw, which is caught below, so detailFlag
                    // stays false and showView is never reached.
                    NetDotDetailResult netDotDetailResult = JSONUtils.getGson().fromJson(responseBody, NetDotDetailResult.class);
                    if (netDotDetailResult.getCode() == 0) {
                        if (netDotDetailResult.getData() != null) {
                            netDotDetail = netDotDetailResult.getData();
                            detailFlag = true;
                        }
                    } else if (netDotDetailResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage(netDotDetailResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // showView runs only after a code-0 reply with non-null data. Every other outcome
                // leaves the page's views unfilled.
                if (detailFlag) {
                    showView();
                }
            }
        });
    }

    /**
     * Runs only from the detail handler's onFinish, after netDotDetail holds the server's object.
     */
    private void showView() {
        // The layout params are passed to ScaleUtils.getHot and then set back on the view, so
        // whatever that call changes in them takes effect.
        ViewGroup.LayoutParams lp = iv_head.getLayoutParams();
        ScaleUtils.getHot(this, lp);
        iv_head.setLayoutParams(lp);
        // The count shown is the number of pictures, and it is 0 when the list is null. For
        // example, a list of three URLs shows "3".
        tv_saleCount.setText((netDotDetail.getPicList() == null ? 0 : netDotDetail.getPicList().size()) + "");
        if(netDotDetail.getPicList()!=null&&netDotDetail.getPicList().size()!=0&&netDotDetail.getPicList().get(0)!=null) {
            ImageUtil.setImage(iv_head, netDotDetail.getPicList().get(0), false);
        }
        tv_topics.setText(netDotDetail.getShopName());
        tv_description.setText(netDotDetail.getDescriptions());
        tv_adress_text.setText(netDotDetail.getAddress());

        setNetDotServiceAdapter();

        // isCollect sets both the state and the icon. Any value other than 0 or 1 leaves
        // collectType and the icon as they were.
        switch (netDotDetail.getIsCollect()) {
            case 0:
                collectType = 0;
                iv_collect.setBackgroundResource(R.mipmap.collect_btn);
                break;
            case 1:
                collectType = 1;
                iv_collect.setBackgroundResource(R.mipmap.collected_btn);
                break;
        }

    }

    /**
     * The adapter is built once from the product list of the first successful detail. Later calls
     * only notify it of changes.
     */
    private void setNetDotServiceAdapter() {
        if (netDotServiceAdapter == null) {
            netDotServiceAdapter = new NetDotServiceAdapter(this, R.layout.net_dot_service_list_item, netDotDetail.getProductList());
            lv_net_dot_service.setAdapter(netDotServiceAdapter);
        } else {
            netDotServiceAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_net_dot_service)
    void onItemClick(int position) {
        // The position indexes netDotDetail's product list, the same list the service adapter was
        // built from, and that product's id is passed on to the service detail screen.
        ServiceDetailActivity_.intent(this).extra("productId", netDotDetail.getProductList().get(position).getProductId()).start();
    }

    /**
     * Sends the follow request. On success the icon and collectType switch to followed.
     */
    private void collect() {
        String url = Urls.SERVER_URL + Urls.SHOP_COLLECT;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("shopId", shopId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            // A transport failure does nothing here. flag is still false from onStart, so onFinish
            // shows the failure message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Every non-success outcome reaches the failure branch, including a 40001 reply
                // after showExit and a non-zero reply after its own message, so the user can see
                // two messages.
                if (flag) {
                    showMessage("关注成功");
                    collectType = 1;
                    iv_collect.setBackgroundResource(R.mipmap.collected_btn);
                }else{
                    showMessage("关注失败");
                }
            }
        });
    }

    /**
     * Mirrors collect against the unfollow URL. On success it sets collectType back to 0 and
     * restores the unfollowed icon.
     */
    private void uncollect() {
        String url = Urls.SERVER_URL + Urls.SHOP_UNCOLLECT;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("shopId", shopId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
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

    /**
     * Called by UserShareLVAdapter through the PrOption interface when a comment's like control is
     * used. It sends type 2 with the comment's comId as refId.
     */
    @Override
    public void setPraise(final UserShare userShare) {
        String url = Urls.SERVER_URL + Urls.COMMENT_COMMENT_PRAISE;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("type", 2);
        requestParams.put("refId", userShare.getComId());

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        // The adapter's item is updated in place rather than reloaded: it is
                        // marked as liked and its like count goes up by one, so a count of 4
                        // becomes 5 before the list is redrawn.
                        userShare.setPraise(true);
                        userShare.setPraiseNum(userShare.getPraiseNum() + 1);
                        userShareLVAdapter.notifyDataSetChanged();
                    } else if (baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
