/*
 * Shows photos passed in as extras in a swipeable full-screen pager, and lets the user delete the
 * current photo after confirming in a dialog. init builds one PhotoView per Photo, so viewList and
 * list stay index-aligned. setAdapter binds the pager to them, clamps the current position and
 * keeps the "n/total" title in step with page changes. delete removes the same index from both
 * lists, records it, rebuilds the adapter and updates the activity result. Tapping a photo toggles
 * the top bar, which starts hidden.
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
import cn.britenor.wbw.entity.Photo;
import cn.britenor.wbw.widget.CustomDialog;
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

@EActivity(R.layout.photo)
public class EvaPhotoActivity extends BaseActivity {

    /**
     * Index of the page shown first; afterwards it tracks the selected page, so delete() always
     * acts on the visible photo.
     */
    @Extra
    int position;

    @Extra
    ArrayList<Photo> list;

    @ViewById
    ImageButton ib_delete;
    @ViewById
    TextView tv_title;

    @ViewById
    RelativeLayout rl_top;

    private List<PhotoView> viewList = null;

    @ViewById
    HackyViewPager vp_photo;

    private Dialog deleteDialog = null;

    /**
     * Each entry is an index into the list as it was at the moment of that deletion, so deleting
     * index 1 twice from three photos records 1,1.
     */
    private List<Integer> deleteList = null;

    /**
     * When false, init hides the delete button.
     */
    @Extra
    boolean isDelete = true;

    @Click({R.id.ib_back, R.id.ib_delete})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_delete:
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_pic),
                        new CustomDialog.ButtonListener() {
                            @Override
                            public void ok() {
                                delete();
                                deleteDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog.show();
                break;
        }
    }

    private void delete() {
        if (position >= viewList.size()) {
            return;
        }
        // The adapter is detached before the lists shrink, so the pager never asks the old adapter
        // for a removed index; setAdapter then attaches a fresh one.
        vp_photo.setAdapter(null);
        viewList.remove(position);
        list.remove(position);
        deleteList.add(position);
        setAdapter();
        // The result is refreshed after every deletion rather than on exit, so leaving through the
        // back button still returns all recorded indices.
        setResultData();
    }

    @AfterViews
    void init() {
        // This visibility is overwritten by the isDelete check at the end of init.
        ib_delete.setVisibility(View.VISIBLE);
        viewList = new ArrayList<PhotoView>();
        deleteList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            PhotoView photoView = new PhotoView(this);
            viewList.add(photoView);
        }
        setAdapter();

        rl_top.setVisibility(View.GONE);

        int visibility = isDelete ? View.VISIBLE : View.GONE;
        ib_delete.setVisibility(visibility);
    }

    /**
     * Reads viewList and list by the same index, so both must keep the same length and order.
     */
    private void setAdapter() {

        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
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
                PhotoView photoView = viewList.get(position);
                Photo photo = list.get(position);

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

                ImageUtils.setImage(photo.getPath(), photoView, photo.getType());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        });

        // Clamps after a deletion. With three photos, deleting index 2 leaves two and position
        // becomes 1; deleting the only photo leaves none and position becomes 0.
        if (position >= viewList.size()) {
            position = Math.max(0, viewList.size() - 1);
        }
        vp_photo.setCurrentItem(position);
        // With no photos left, position 0 is not below size 0, so the title reads 0/0 rather than
        // 1/0.
        tv_title.setText((position >= viewList.size() ? viewList.size() : position + 1) + "/" + viewList.size());

        vp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                EvaPhotoActivity.this.position = position;
                tv_title.setText((position >= viewList.size() ? viewList.size() : position + 1) + "/" + viewList.size());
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
        // Comma-joined indices, for example "0,2"; an empty list joins to an empty string. The
        // result code is 1.
        String ids = StringUtils.join(deleteList, ",");
        Intent data = new Intent();
        data.putExtra("ids", ids);
        setResult(1, data);
    }


}
