/*
 * A FrameLayout holding a ViewPager of pictures with a row of dot images along its bottom.
 * setADPic stores the list, builds one dot per entry and a new adapter that draws each page from
 * that list. Page changes relight the matching dot. start schedules a repeating runnable that
 * moves one page every DELAY milliseconds and wraps to the first, and openUrl acts on whichever
 * page is showing.
 */
package cn.britenor.wbw.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.NetDotDetailActivity_;
import cn.britenor.wbw.entity.AD;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/** A banner that pages through ad pictures every few seconds, with a dot per page. */
public class ADView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, and before the first turn after start().
     */
    private static final int DELAY = 4000;
    private final ViewPager vp;
    private final LinearLayout dots;
    /**
     * Starts empty, so openUrl and the timer do nothing before setADPic is called.
     */
    private List<AD.TopAdListEntity> ads = new ArrayList<>();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one ad there is nowhere to turn, so the pager is left alone but the
            // timer keeps rescheduling itself.
            if (ads.size() > 1) {
                // Wraps past the end: with 3 ads, from item 2 the next item is (2 + 1) % 3 = 0.
                vp.setCurrentItem((vp.getCurrentItem() + 1) % ads.size());
            }
            // Detached, View.postDelayed parks this until the view is attached again.
            postDelayed(this, DELAY);
        }
    };

    public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vp = new ViewPager(context);
        // The pager is added first and the dot row second, so the dots draw over the pictures.
        addView(vp);
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Lifts the dot row 8 dp above the bottom edge, converted to pixels for this screen.
        lp.bottomMargin = ScaleUtils.dip2px(context, 8);
        addView(dots, lp);
        // Keeps the lit dot in step with both swipes and timer turns.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setADPic(List<AD.TopAdListEntity> list) {
        // Both the adapter and openUrl read this field, so a null list fails on list.size() just
        // below.
        ads = list;
        // Old dots are cleared so that the dot count matches the new list exactly.
        dots.removeAllViews();
        int pad = ScaleUtils.dip2px(getContext(), 3);
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            dots.addView(dot);
        }
        // A new adapter replaces the old pages with ones built from the new list.
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(getContext());
                // Pages are built only when the pager asks for them: by default the visible page
                // and one neighbour on each side.
                ImageUtil.setImage(view, ads.get(position).getPicUrl(), false);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page view pairs with addView in instantiateItem. isViewFromObject
                // matches them because the page object is the view itself.
                container.removeView((View) object);
            }
        });
        // Lights the current dot now, because no page-selected event fires for the page that is
        // already showing.
        showDot(vp.getCurrentItem());
    }

    public void start() {
        // Clearing any pending turn first means repeated start() calls leave a single timer rather
        // than several.
        removeCallbacks(turn);
        postDelayed(turn, DELAY);
    }

    public ViewPager getVp() {
        return vp;
    }

    /** Opens the current ad: its activity, else its shop, else its link in the browser. */
    public void openUrl() {
        if (ads.isEmpty()) {
            return;
        }
        // Index of the visible page. It stays within ads because the adapter's page count is
        // ads.size().
        AD.TopAdListEntity ad = ads.get(vp.getCurrentItem());
        // Ids count only when above 0, and a link only when non-empty. If all three fail, the tap
        // does nothing.
        if (ad.getActivityId() > 0) {
            ActivityDetailActivity_.intent(getContext()).extra("activityId", ad.getActivityId()).start();
        } else if (ad.getShopId() > 0) {
            NetDotDetailActivity_.intent(getContext()).extra("shopId", ad.getShopId()).start();
        } else if (!TextUtils.isEmpty(ad.getLinkUrl())) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
        }
    }

    /**
     * Sets every dot to the normal image except the one at position. A position past the last dot
     * lights none.
     */
    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.mipmap.ad_point_s : R.mipmap.ad_point_n);
        }
    }
}
