/*
 * Shows the profile screen: a header with a round avatar and nickname, a zoomable backdrop made by
 * blurring a copy of the avatar, and rows that open the order, comment, publish, collect, coupon,
 * share, feedback and settings screens. onCreateView inflates the layout once and reuses it. init
 * then builds the header, zoom and content views into sv_mine and binds the view fields, and
 * onResume depends on that, because it fills the avatar and nickname from stored login state and
 * schedules the blur. Every row except share checks login first and shows a login prompt
 * otherwise. refreshPersonHead runs the blur again.
 */
package cn.britenor.wbw.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.imageutils.ImageUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.CommentListActivity_;
import cn.britenor.wbw.activity.FeedbackActivity_;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity;
import cn.britenor.wbw.activity.MyCollectActivity_;
import cn.britenor.wbw.activity.MyCouponActivity_;
import cn.britenor.wbw.activity.OrderActivity_;
import cn.britenor.wbw.activity.PersonDataActivity_;
import cn.britenor.wbw.activity.PublishActivity_;
import cn.britenor.wbw.activity.SettingActivity_;
import cn.britenor.wbw.activity.ShareActivity_;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.fragment.base.BaseFragment;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.MyPop;
import cn.britenor.wbw.widget.fastblur.BlurUtils;
import cn.britenor.wbw.widget.pulltozoom.PullToZoomScrollViewEx;
import cn.sharesdk.onekeyshare.Share;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment
public class MineFragment extends BaseFragment implements MainActivity.MineOption, Share.ShareOption{

    /**
     * Injected by AndroidAnnotations because the field name matches the layout id; this
     * pull-to-zoom container holds the header, zoom and content views.
     */
    @ViewById
    PullToZoomScrollViewEx sv_mine;

    private MyPop popupWindow;
    /**
     * iv_head is the round avatar in the header; iv_head_hidt is the square copy in the zoom view
     * whose drawing cache is read for the blur, and iv_zoom is passed to BlurUtils.blur as the
     * target view.
     */
    private ImageView iv_head, iv_head_hidt,iv_zoom;
    private TextView tv_nickname;
    private LinearLayout ll_order, ll_comment,ll_info;
    private RelativeLayout rl_release, rl_collect, rl_coupon, rl_share, rl_feedback, rl_setting;

    /**
     * Root view kept across onCreateView calls, so the inflated tree and the views bound in
     * loadViewForCode survive when the fragment's view is recreated.
     */
    private View view = null;

    public static final int PERSON_CHOOSE_RESULT_CODE = 4;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls hand back the same tree.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // A reused view may still be attached to its previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state and user are read from preferences on every resume, so changes made on other
        // screens such as login or profile editing show up on return.
        if (PreferencesUtils.isLogin(getActivity())) {
            UserInfo userInfo = PreferencesUtils.getUser(getActivity());
            if (StringUtils.isNotEmpty(userInfo.getHeadUrl())) {
                ImageUtils.setImageRound(userInfo.getHeadUrl(), iv_head);
                ImageUtils.setImage(userInfo.getHeadUrl(), iv_head_hidt);
            } else {
                ImageUtils.setImageRound("drawable://" + R.mipmap.default_head, iv_head);
                ImageUtils.setImage("drawable://" + R.mipmap.default_head, iv_head_hidt);
            }
            tv_nickname.setVisibility(View.VISIBLE);
            tv_nickname.setText(userInfo.getNickname());
        } else {
            // INVISIBLE rather than GONE keeps the nickname's space, so the header layout does not
            // shift between logged-in and logged-out states.
            tv_nickname.setVisibility(View.INVISIBLE);
            ImageUtils.setImageRound("drawable://" + R.mipmap.default_head, iv_head);
            ImageUtils.setImage("drawable://" + R.mipmap.default_head, iv_head_hidt);
        }

        // The 1 ms post lets the current main-thread work finish first; applyBlur then waits
        // another 100 ms, so the cache is read about 101 ms after onResume.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                applyBlur(iv_zoom, iv_head_hidt);
                isFirst=false;
            }
        }, 1);
    }

    @AfterViews
    void init() {
        loadViewForCode();
    }

    /**
     * Turns on and builds hideView's drawing cache, then after 100 ms reads it and passes the
     * bitmap with both views to BlurUtils.blur. Android returns no cache for a view that has no
     * size yet, and in that case nothing is blurred.
     */
    private void applyBlur(final View view, final View hideView) {
        hideView.setDrawingCacheEnabled(true);
        hideView.buildDrawingCache(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Bitmap bmp = hideView.getDrawingCache();
                if (bmp != null)
                    BlurUtils.blur(bmp, view, hideView);
            }
        }, 100);
    }

    /**
     * Must run before onResume, which uses the fields set here. The three views are inflated with
     * a null root, so the layout params on their XML roots are not applied; sv_mine decides how
     * they are placed.
     */
    private void loadViewForCode() {
        sv_mine.setParallax(false);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_content_view, null, false);

        sv_mine.setHeaderView(headView);
        sv_mine.setZoomView(zoomView);
        sv_mine.setScrollContentView(contentView);

        ll_info = (LinearLayout) headView.findViewById(R.id.ll_info);
        iv_head = (ImageView) headView.findViewById(R.id.iv_head);
        tv_nickname = (TextView) headView.findViewById(R.id.tv_nickname);

        ll_order = (LinearLayout) headView.findViewById(R.id.ll_order);
        ll_comment = (LinearLayout) headView.findViewById(R.id.ll_comment);

        iv_head.setOnClickListener(clickListener);

        ll_order.setOnClickListener(clickListener);
        ll_comment.setOnClickListener(clickListener);

        rl_release = (RelativeLayout) contentView.findViewById(R.id.rl_release);
        rl_collect = (RelativeLayout) contentView.findViewById(R.id.rl_collect);
        rl_coupon = (RelativeLayout) contentView.findViewById(R.id.rl_coupon);
        rl_share = (RelativeLayout) contentView.findViewById(R.id.rl_share);
        rl_feedback = (RelativeLayout) contentView.findViewById(R.id.rl_feedback);
        rl_setting = (RelativeLayout) contentView.findViewById(R.id.rl_setting);

        rl_release.setOnClickListener(clickListener);
        rl_collect.setOnClickListener(clickListener);
        rl_coupon.setOnClickListener(clickListener);
        rl_share.setOnClickListener(clickListener);
        rl_feedback.setOnClickListener(clickListener);
        rl_setting.setOnClickListener(clickListener);

        // The zoom-view images are bound here, so applyBlur has targets once onResume posts it.
        iv_zoom = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        iv_head_hidt = (ImageView) zoomView.findViewById(R.id.iv_head_hidt);

    }

    //监听事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener serves every clickable view and dispatches on view id. Share is the only
        // entry that works without login; every other case either opens its activity or calls
        // showDialog.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head://个人资料
                    if (PreferencesUtils.isLogin(getActivity())) {
                        // Profile and settings are started for a result with request code 0; the
                        // other screens are started plainly.
                        PersonDataActivity_.intent(getActivity()).startForResult(0);
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.ll_order://我的订单
                    if (PreferencesUtils.isLogin(getActivity())) {
                        OrderActivity_.intent(getActivity()).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.ll_comment://评价中心
                    if (PreferencesUtils.isLogin(getActivity())) {
                        CommentListActivity_.intent(getActivity()).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.rl_release://我的发布
                    if (PreferencesUtils.isLogin(getActivity())) {
                        PublishActivity_.intent(getActivity()).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.rl_collect://我的收藏
                    if (PreferencesUtils.isLogin(getActivity())) {
                        MyCollectActivity_.intent(getActivity()).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.rl_coupon://我的优惠券
                    if (PreferencesUtils.isLogin(getActivity())) {
                        // The coupon screen receives extra "type" with the value 0.
                        MyCouponActivity_.intent(getActivity()).extra("type", 0).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.rl_share:
                    // The share intent is built with get() instead of start(), so a Bundle with
                    // "type" 2 can be attached before starting it.
                    Bundle bdle = new Bundle();
                    bdle.putInt("type", 2);
                    Intent itent = ShareActivity_.intent(getActivity()).get().putExtras(bdle);
                    startActivity(itent);
                    break;
                case R.id.rl_feedback://我要吐槽
                    if (PreferencesUtils.isLogin(getActivity())) {
                        FeedbackActivity_.intent(getActivity()).start();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.rl_setting://设置
                    if (PreferencesUtils.isLogin(getActivity())) {
                        SettingActivity_.intent(getActivity()).startForResult(0);
                    } else {
                        showDialog();
                    }
                    break;
            }
        }
    };


    //弹出登录
    private void showDialog() {
        // The positive button opens the login screen; the negative button only lets the dialog
        // dismiss.
        new AlertDialog.Builder(getActivity())
                .setTitle("请先登录")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /*用户点击OK按钮的事件*/
                        LoginActivity_.intent(getActivity()).start();
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /*用户点击取消按钮的事件*/
                    }
                })
                .show();
    }

    @Override
    public void onShareSuccess() {
        //分享成功调用
    }

    @Override
    public void refreshPersonHead() {
        // Waits 100 ms, then applyBlur waits another 100 ms, so the cache is read about 200 ms
        // after this call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                applyBlur(iv_zoom, iv_head_hidt);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
