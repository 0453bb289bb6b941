/*
 * Shows a list of images full screen in a swipeable pager, opened at a given index. The image
 * strings and the start index arrive as intent extras. init builds one PhotoView per entry so that
 * the adapter's page count equals the list size, and setAdapter then wires the pager, the
 * page-counter title and the top bar. Each page is created on demand in instantiateItem, loads its
 * image through ImageUtils, and toggles the top bar when tapped.
 */
package cn.britenor.wbw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.imageutils.ImageUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.widget.photoview.HackyViewPager;
import cn.britenor.widget.photoview.PhotoView;
import cn.britenor.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * 图片放大
 * 
 */
@EActivity(R.layout.photo)
public class PhotoActivity extends BaseActivity {

    @ViewById
    HackyViewPager vp_photo;
    @Extra
    ArrayList<String> list;
    @Extra
    int position;
    /**
     * Its size is what getCount and the title read; the pages actually shown are new views built
     * in instantiateItem.
     */
    private List<PhotoView> viewList = null;
    @ViewById
    TextView tv_title;
    @ViewById
    RelativeLayout rl_top;
    @Extra
    boolean isDelete = true;
    @ViewById
    ImageButton ib_delete;

    private Dialog deleteDialog = null;
    /**
     * setResultData joins these indexes into the comma-separated ids extra; it is empty after
     * init.
     */
    private List<Integer> deleteList = null;

    @Click({ R.id.ib_back, R.id.ib_delete })
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }

    }

    @AfterViews
    void init() {
        viewList = new ArrayList<PhotoView>();
        deleteList = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            PhotoView photoView = new PhotoView(this);
            viewList.add(photoView);
        }

        setAdapter();
        // The top bar starts hidden, so the first tap on any image shows it.
        rl_top.setVisibility(View.GONE);

    }

    private void setAdapter() {
        vp_photo.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the same view that instantiateItem added, so it can be removed from
                // the container directly.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(PhotoActivity.this);
                // Here position is the page index from the pager, which shadows the field of the
                // same name.
                final String photo = list.get(position);

                // 点击图片时切换顶部栏的显示
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (rl_top.getVisibility() == View.GONE) {
                            rl_top.setVisibility(View.VISIBLE);
                        } else {
                            rl_top.setVisibility(View.GONE);
                        }
                    }
                });
                ImageUtils.setImage(photo, photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        });
        // A start index past the end is pulled back to the list size. With 5 images and position 7
        // it becomes 5, and the title below reads 5/5.
        if (position > viewList.size()) {
            position = viewList.size();
        }

        vp_photo.setCurrentItem(position);
        // The title is the 1-based page over the total, e.g. index 0 of 3 gives 1/3; an index at
        // or past the end shows total/total.
        tv_title.setText(((position >= viewList.size()) ? viewList.size() : (position + 1)) + "/" + viewList.size());

        vp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The qualified name is needed because the parameter shadows the field; this keeps
                // the field pointing at the page in view.
                PhotoActivity.this.position = position;
                tv_title.setText(((position >= viewList.size()) ? viewList.size() : (position + 1)) + "/" + viewList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    private void setResultData() {
        // StringUtils.join separates the indexes with commas, e.g. 2 and 4 give "2,4", and an
        // empty list gives an empty string.
        String ids = StringUtils.join(deleteList, ",");
        Intent data = new Intent();
        data.putExtra("ids", ids);
        // Result code 1 with the ids extra goes back to the caller when this activity finishes.
        setResult(1, data);
    }
}
