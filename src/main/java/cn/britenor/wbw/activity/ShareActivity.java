/*
 * Shows a share panel over a blurred snapshot of its own background layout. It builds the link to
 * share from the type extra and the matching id extra. The snapshot is taken once, in a pre-draw
 * listener, when the layout has a size. Every share button sends the app name as both title and
 * text, the picUrl extra and the built link to the matching Share call.
 */
package cn.britenor.wbw.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.widget.fastblur.BlurUtils;
import cn.sharesdk.onekeyshare.Share;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.share)
public class ShareActivity extends BaseActivity {

    @ViewById
    ImageView iv_bg;
    @ViewById
    RelativeLayout rl_bg;

    /**
     * Without a caller-supplied extra, picUrl stays "" and type stays 0.
     */
    @Extra
    String picUrl = "";
    @Extra
    int type = 0;

    @Extra
    int activityId;
    @Extra
    int shopId;
    @Extra
    int productId;

    /**
     * Filled in initView; it stays "" if type is anything other than 0 to 3.
     */
    private String url = "";

    @AfterViews
    void initView(){
        // Before the first layout pass the view has no size, so there would be no drawing cache to
        // blur yet.
        rl_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The listener removes itself first, so the snapshot and blur happen on one draw
                // only, not on every redraw.
                rl_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                rl_bg.buildDrawingCache();

                // The captured bitmap is blurred into iv_bg, with rl_bg passed as the source view.
                Bitmap bmp = rl_bg.getDrawingCache();
                blur(bmp, iv_bg, rl_bg);

                // Returning false cancels this draw pass; the next pass draws with the blurred
                // background in place.
                return false;
            }
        });

        // Type 0 picks the activity template, 1 the shop, 2 the bare site with no id, and 3 the
        // product. The "[id]" placeholder is replaced with the matching int extra. For example,
        // type 1 with shopId 12 ends in shopId=12.
        switch (type){
            case 0://活动
                url = "http://www.share-site.example/api/activity/shareActivity?activityId=[id]";
                url = url.replace("[id]",activityId + "");
                break;
            case 1://店铺
                url = "http://www.share-site.example/api/shop/shareShop?shopId=[id]";
                url = url.replace("[id]",shopId + "");
                break;
            case 2:
                url = "http://www.share-site.example";
                break;
            case 3://商品
                url = "http://www.share-site.example/api/shop/shareProduct?productId=[id]";
                url = url.replace("[id]",productId + "");
                break;
        }

    }

    /**
     * A static pass-through to BlurUtils.blur with the bitmap, the target view and the source
     * view.
     */
    public static void blur(Bitmap bkg, View view ,View iv_head_hide) {
        BlurUtils.blur(bkg, view, iv_head_hide);
    }

    @Click({R.id.tv_share_wechat, R.id.tv_share_friends, R.id.tv_share_qq, R.id.tv_share_sina, R.id.tv_share_qq_space,R.id.iv_black})
    void onClick(View view) {
        // The share branches differ only in the Share method they call. iv_black just closes the
        // panel.
        switch (view.getId()) {
            case R.id.tv_share_wechat:
                Share.shareWechatFriends(ShareActivity.this,getResources().getString(R.string.app_name),getResources().getString(R.string.app_name),
                        picUrl,url);
                break;
            case R.id.tv_share_friends:
                Share.shareWechatMoment(ShareActivity.this,getResources().getString(R.string.app_name),getResources().getString(R.string.app_name),
                        picUrl,url);
                break;
            case R.id.tv_share_qq:
                Share.shareqq(ShareActivity.this,getResources().getString(R.string.app_name),getResources().getString(R.string.app_name),
                        picUrl,url);
                break;
            case R.id.tv_share_sina:
                Share.shareSina(ShareActivity.this,getResources().getString(R.string.app_name),getResources().getString(R.string.app_name),
                        picUrl,url);
                break;
            case R.id.tv_share_qq_space:
                Share.shareQZone(ShareActivity.this,getResources().getString(R.string.app_name),getResources().getString(R.string.app_name),
                        picUrl,url);
                break;
            case R.id.iv_black:
                finish();
                break;
        }
    }
}
