/*
 * Hosts four bottom tabs and swaps their fragments inside frame_content, keeping each fragment
 * alive by hiding and showing it instead of replacing it. onCreate creates the fragments or, after
 * recreation, looks them up in the saved state, and onSaveInstanceState writes the added ones back
 * under their class names. Taps flow through chooseTab(int), changeSelect and the two-argument
 * chooseTab, with mContent tracking the visible fragment. Results from started screens are routed
 * by result code to the home and mine fragments through MAOption and MineOption, and the activity
 * publishes itself in MyApplication.mainActivity while alive.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.britenor.wbw.R;
import cn.britenor.wbw.fragment.ActivityFragment_;
import cn.britenor.wbw.fragment.HomeFragment_;
import cn.britenor.wbw.fragment.MineFragment_;
import cn.britenor.wbw.fragment.WebsiteFragment_;
import cn.britenor.wbw.utils.PreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    public static final int REQUESTCODE = 0;

    @ViewById
    FrameLayout fl_home;
    @ViewById
    ImageView iv_home;
    @ViewById
    FrameLayout fl_search;
    @ViewById
    ImageView iv_search;
    @ViewById
    FrameLayout fl_discover;
    @ViewById
    ImageView iv_discover;

    @ViewById
    FrameLayout fl_mine;
    @ViewById
    ImageView iv_mine;

    private int branchTpye = 0;//分类

    private int sponsorTpye = 0;//发起人

    private int activityTpye = 0;//活动列表


    private HomeFragment_ homeFragment;

    private ActivityFragment_ activityFragment;

    private WebsiteFragment_ websiteFragment;

    private MineFragment_ mineFragment;


    /**
     * Target for home-related results; pointed at homeFragment in onCreate and again whenever the
     * home tab is selected.
     */
    private MAOption maOption;

    /**
     * The fragment currently shown; the two-argument chooseTab compares it with the target to
     * choose between hide/show and replace.
     */
    private Fragment mContent;

    private MineOption mineOption;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-state keys are the fragment class names, matching onSaveInstanceState; a
        // fragment that was never added was not saved, so getFragment yields null here and
        // changeSelect creates it on demand.
        if(savedInstanceState == null){
            homeFragment = (HomeFragment_) HomeFragment_.instantiate(this,HomeFragment_.class.getName());
        }else{
            homeFragment = (HomeFragment_) getSupportFragmentManager().getFragment(savedInstanceState,HomeFragment_.class.getName());
        }
        if(savedInstanceState == null){
            activityFragment = (ActivityFragment_) ActivityFragment_.instantiate(this,ActivityFragment_.class.getName());
        }else{
            activityFragment = (ActivityFragment_) getSupportFragmentManager().getFragment(savedInstanceState,ActivityFragment_.class.getName());
        }

        if(savedInstanceState == null){
            websiteFragment = (WebsiteFragment_) WebsiteFragment_.instantiate(this,WebsiteFragment_.class.getName());
        }else{
            websiteFragment = (WebsiteFragment_)getSupportFragmentManager().getFragment(savedInstanceState,WebsiteFragment_.class.getName());
        }
        if(savedInstanceState == null){
            mineFragment = (MineFragment_) MineFragment_.instantiate(this,MineFragment_.class.getName());
        }else{
            mineFragment = (MineFragment_) getSupportFragmentManager().getFragment(savedInstanceState,MineFragment_.class.getName());
        }

        // Static reference set here and cleared in onDestroy, so it points at this activity only
        // while it exists.
        MyApplication.mainActivity = this;
        maOption = homeFragment;
        mineOption = mineFragment;

        if(savedInstanceState == null){
            mContent = homeFragment;
        }else{
            mContent = getSupportFragmentManager().getFragment(savedInstanceState,"mContent");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only added fragments are saved, since putFragment needs a fragment attached to this
        // manager.
        for (Fragment fragment : new Fragment[]{homeFragment, activityFragment, websiteFragment, mineFragment}) {
            if (fragment != null && fragment.isAdded()) {
                getSupportFragmentManager().putFragment(outState, fragment.getClass().getName(), fragment);
            }
        }
        // Saved under the fixed key "mContent" so onCreate can restore which tab was visible.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    @AfterViews
    void init() {
        // On start mContent already equals homeFragment, which is not yet added, so the
        // two-argument chooseTab takes the replace branch and puts home into frame_content.
        chooseTab(1);
    }

    @Click({R.id.fl_home, R.id.fl_search, R.id.fl_discover, R.id.fl_mine})
    void click(View view) {
        switch (view.getId()) {
            case R.id.fl_home:
                chooseTab(1);
                break;
            case R.id.fl_search:
                chooseTab(2);
                break;
            case R.id.fl_discover:
                chooseTab(3);
                break;
            case R.id.fl_mine:
                chooseTab(4);
                break;
        }
    }


    /**
     * One-based tab entry: 1 to 4 map to changeSelect 0 to 3; any other value does nothing.
     */
    public void chooseTab(int type) {
        switch (type) {
            case 1:
                changeSelect(0);
                break;
            case 2:
                changeSelect(1);
                break;
            case 3:
                changeSelect(2);
                break;
            case 4:
                changeSelect(3);
                break;
        }
    }


    /**
     * If `to` differs from mContent, `from` is hidden and `to` is added on first use or shown
     * afterwards, so each fragment keeps its state. If `to` equals mContent but is not attached,
     * as on the first call, it is replaced into the container. Selecting the tab already shown and
     * attached does nothing.
     */
    private void chooseTab(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                ft.hide(from).add(R.id.frame_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }else{
            if(!to.isAdded()){
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_content,to);
                ft.commit();
            }
        }
    }


    /**
     * Clears every tab highlight, marks the chosen tab's frame and icon, creates its fragment if
     * missing and switches to it. The home and mine cases also reset maOption and mineOption so
     * callbacks reach the current instances.
     */
    private void changeSelect(int type) {
        clearAllChoose();
        switch (type) {
            case 0:
                fl_home.setSelected(true);
                iv_home.setSelected(true);
                if(homeFragment == null){
                    homeFragment = new HomeFragment_();
                }
                maOption = homeFragment;
                chooseTab(mContent,homeFragment);
                break;
            case 1:
                fl_search.setSelected(true);
                iv_search.setSelected(true);
                if(activityFragment == null){
                    activityFragment = new ActivityFragment_();
                }
                chooseTab(mContent,activityFragment);
                break;
            case 2:
                fl_discover.setSelected(true);
                iv_discover.setSelected(true);
                if(websiteFragment == null){
                    websiteFragment = new WebsiteFragment_();
                }
                chooseTab(mContent,websiteFragment);
                break;
            case 3:
                fl_mine.setSelected(true);
                iv_mine.setSelected(true);
                if(mineFragment == null){
                    mineFragment = new MineFragment_();
                }
                mineOption = mineFragment;
                chooseTab(mContent,mineFragment);
                break;
        }
    }

    private void clearAllChoose() {
        fl_home.setSelected(false);
        iv_home.setSelected(false);
        fl_search.setSelected(false);
        iv_search.setSelected(false);
        fl_discover.setSelected(false);
        iv_discover.setSelected(false);
        fl_mine.setSelected(false);
        iv_mine.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.mainActivity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                if (data != null) {
                    String city = data.getExtras().getString("address");
                    if (homeFragment != null) {
                        homeFragment.getTv_citys().setText(city);
                        PreferencesUtils.putString(this, "location_city", city);
                        maOption.refreshHotActivity();
                    }
                }
                break;
            case 2:
                maOption.refreshType();
                break;
            case 4:
                mineOption.refreshPersonHead();
                break;
        }
    }


    public interface MAOption {
        void refreshHotActivity();
        void refreshType();
    }


    public interface  MineOption{
        void refreshPersonHead();
    }



    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back exit: a press more than 2000 ms after the last hint shows the hint and
        // records the time, while a press within that window finishes. Example: hint at 10,000 ms,
        // next press at 11,500 ms is 1,500 ms later, so the activity finishes. Returning true
        // consumes the back key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.exit_hint),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
