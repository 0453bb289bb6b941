/*
 * Shows a three-page introduction with a row of page-indicator dots, and stores a preference flag
 * once the user leaves it. If the flag is already set, init goes straight to the main screen. The
 * user leaves either through the enter button, which appears only on the last page, or by swiping
 * further on the last page. That swipe is detected from the pager's scroll-state changes.
 */
package cn.britenor.wbw.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.guide)
public class GuideActivity extends BaseActivity {

    /**
     * Cleared when a drag starts and set once the pager settles or goes idle; it stays false only
     * when a drag ends without any settling.
     */
    private boolean misScrolled;
    @ViewById
    ViewPager vp_guide;
    @ViewById
    LinearLayout ll_point;
    @ViewById
    ImageView iv_enter;

    private List<View> viewList = null;
    private List<ImageView> ivList = null;

    /**
     * One page and one dot are built per entry, so the page count follows this array's length.
     */
    private int[] pic = {R.mipmap.guide_p1, R.mipmap.guide_p2, R.mipmap.guide_p3};

    @AfterViews
    void init() {
        if (PreferencesUtils.isGuide(this)) {
            MainActivity_.intent(this).start();
            finish();
            return;
        }
        viewList = new ArrayList<View>();
        ivList = new ArrayList<ImageView>();
        for (int i = 0; i < pic.length; i++) {
            View picView = LayoutInflater.from(this).inflate(R.layout.ad_pic, null);
            ImageView iv_ad_pic = (ImageView) picView.findViewById(R.id.iv_ad_pic);
            iv_ad_pic.setBackgroundResource(pic[i]);

            View pointView = LayoutInflater.from(this).inflate(R.layout.ad_point, null);
            ImageView iv_point = (ImageView) pointView.findViewById(R.id.iv_point);

            // The first dot starts selected to match the pager's initial page.
            if (i == 0) {
                iv_point.setImageResource(R.mipmap.ad_point_s);
            }

            viewList.add(picView);
            ivList.add(iv_point);
            ll_point.addView(iv_point);
        }
        vp_guide.setAdapter(pagerAdapter);
        vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot, then highlights only the selected one.
                for (int i = 0; i < ivList.size(); i++) {
                    ivList.get(i).setImageResource(R.mipmap.ad_point_n);
                }
                ivList.get(position).setImageResource(R.mipmap.ad_point_s);
                // Index 2 is the last of the three pages in pic, the only page that shows the
                // enter button.
                if (position == 2) {
                    iv_enter.setVisibility(View.VISIBLE);
                } else {
                    iv_enter.setVisibility(View.GONE);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that moves no page goes straight from dragging to idle, so misScrolled is
                // still false at idle. On the last page that is treated as a swipe beyond the end.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Swiping past the last page leaves the guide
                        if (vp_guide.getCurrentItem() ==
                                vp_guide.getAdapter().getCount() - 1 && !misScrolled) {
                            MainActivity_.intent(GuideActivity.this).start();
                            PreferencesUtils.setGuide(GuideActivity.this, true);
                            finish();
                        }
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;

                }
            }
        });
    }


    @Click(R.id.iv_enter)
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_enter:
                MainActivity_.intent(this).start();
                // Same exit as the swipe: start the main screen, store the flag so the guide is
                // skipped next time, then finish.
                PreferencesUtils.setGuide(this, true);
                finish();
                break;
        }
    }

    /**
     * getCount reads viewList, which init fills before attaching this adapter.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }
    };

}
