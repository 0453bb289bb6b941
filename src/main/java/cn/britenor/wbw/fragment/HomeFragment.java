/*
 * Builds the home screen: an ad carousel plus two tabbed lists, a hot and followed-activity list
 * and a calendar-driven activity list, each filled from the server for the current city. After the
 * views are bound, init either starts a location lookup, whose callback stores the city and loads
 * everything through getData, or reloads only what is still null. A scroll-to-bottom listener
 * pages whichever list the selected tab shows. Each paged list keeps a next-page counter, a
 * last-started-page guard, an all-loaded flag and a success flag, and both lists share isLoadding
 * to block a new page while one is in flight. Calendar page changes and date clicks set strDate,
 * and a date click restarts the calendar list from page one.
 */
package cn.britenor.wbw.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.http.HttpUtil;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity;
import cn.britenor.wbw.activity.SearchFunActivity_;
import cn.britenor.wbw.activity.SelectAddressActivity_;
import cn.britenor.wbw.activity.TypeChooseActivity_;
import cn.britenor.wbw.adapter.ActivityListAdapter;
import cn.britenor.wbw.adapter.CalendarAdapter;
import cn.britenor.wbw.adapter.HotAdapter;
import cn.britenor.wbw.entity.AD;
import cn.britenor.wbw.entity.ActivityList;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.entity.HotList;
import cn.britenor.wbw.fragment.base.BaseFragment;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ADResult;
import cn.britenor.wbw.result.ActivityListResult;
import cn.britenor.wbw.result.CalendarListResult;
import cn.britenor.wbw.result.HotListResult;
import cn.britenor.wbw.utils.LocationUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.utils.ScaleUtils;
import cn.britenor.wbw.widget.ADView;
import cn.britenor.wbw.widget.MyListView;
import cn.britenor.wbw.widget.MyScrollView;
import cn.britenor.wbw.widget.calendar.CalendarCard;
import cn.britenor.wbw.widget.calendar.CalendarViewAdapter;
import cn.britenor.wbw.widget.calendar.CustomDate;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 首页
 */
@EFragment
public class HomeFragment extends BaseFragment implements CalendarCard.OnCellClickListener, MainActivity.MAOption {

    /* 获取首页广告图片和跳转连接列表 */
    private static final String GET_TOP_AD_IMAGES = "http://203.0.113.10/api/home/getTopAdImages";

    /**
     * Inflated layout kept across onCreateView calls, so the fragment returns the same view tree
     * each time its view is recreated.
     */
    private View view = null;

    /*********************************************************/
    @ViewById
    ADView adView;

    // 滚动视图
    @ViewById
    MyScrollView sc_sv_homescroll;

    /*********************************************************/
    // 热门点击的背景
    @ViewById
    ImageView iv_hot_pic;
    // 热门列表
    @ViewById
    MyListView lv_hot;

    // 热门列表的布局
    @ViewById
    LinearLayout ll_hot_list;

    // 关注和热门的ListView
    @ViewById
    MyListView lv_attention_hot;


    /*********************************************************/
    //日历点击的背景
    @ViewById
    ImageView iv_calendar_pic;
    //日历列表
    @ViewById
    MyListView lv_calendar;
    // 日历列表的布局
    @ViewById
    LinearLayout ll_calendar_list;
    //日历
    @ViewById
    ViewPager mViewPager;
    //日历的月份
    @ViewById
    TextView monthText;

    /**
     * An empty city means no location has arrived yet; init uses this to choose between starting a
     * location lookup and reusing loaded data.
     */
    private String city = "";
    private ActivityListAdapter attentionListAdapter;

    /**
     * 滑动的方向，主要是为了判断用户是想看前一个月还是后一个月
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    @ViewById
    TextView tv_citys;

    /**
     * Gives other classes access to the city label, whose text getData and refreshHotActivity read
     * back as the query city.
     */
    public TextView getTv_citys() {
        return tv_citys;
    }

    // 0为热门，1为日历
    private int selectId = 0;
    // 活动首页列表的索引
    private int atPage = 1;
    /**
     * Page number of the followed-list request last started. getMyHobbyActivitys refuses to start
     * while it equals atPage, and onFinish sets it back to -1 when no data arrived so the same
     * page can be retried.
     */
    private int oldAtPage = -1;

    // 日历的索引
    private int mCurrentIndex = 498;

    // 判断日历滑动的方向
    private SildeDirection mDirection = SildeDirection.NO_SILDE;

    /*********************************************************/
    @ViewById
    TextView tv_choose_date;

    /*********************************************************/
    private HotAdapter hotAdapter;
    /**
     * Stays null until initHotList first creates it; init treats null as not yet loaded.
     */
    private List<HotList> hotList;

    /*********************************************************/

    /**
     * 当前的ViewPager view数组
     */
    private CalendarCard[] mShowViews;

    /**
     * ViewPage的数据源adapter
     */
    private CalendarViewAdapter<CalendarCard> adapter;

    /*********************************************************/
    private List<ActivityList> attentionList;

    /**
     * 日历列表
     */
    private CalendarAdapter calendarAdapter;
    /**
     * Backs calendarAdapter; it is cleared and refilled in place, so the adapter keeps pointing at
     * the same list object.
     */
    private List<CalendarList> calendarLists;

    private static final String PICURL = "http://203.0.113.10/upload/housepic/20150826/201508261621040106gRTM5ty.jpg";

    public static final int ADDRESS_RESULT_CODE = 1;
    public static final int TYPE_CHOOSE_RESULT_CODE = 2;

    /**
     * Next calendar-list page to request; it is incremented only after a successful response with
     * non-null data.
     */
    private int page = 1;
    /**
     * Last calendar page whose request was started; it plays the same guard role for the calendar
     * list as oldAtPage does for the followed list.
     */
    private int oldPage = -1;
    /**
     * Set once the server reports the current page as the last page; getSearchActivitysByDate
     * returns early while it is true.
     */
    private boolean isLoadAllCalendar = false;

    /**
     * Date sent as the "date" parameter in year-month-day form with zero-padded month and day; it
     * stays empty until the calendar reports a date.
     */
    private String strDate = "";

    /**
     * Loading footer for the followed list; the calendar list gets its own instance in
     * calendarFootView because a view can only be attached to one parent.
     */
    private View footView = null;
    private View calendarFootView = null;
    /**
     * Set when the followed list reaches its last page; initHotList and refreshMyHobbyActivitys
     * clear it before loading page one again.
     */
    private boolean isLoadAll = false;

    /**
     * Shared by the hot, followed and calendar requests: set false in onStart and true only when
     * data was appended, then read in onFinish to decide whether to release the page guard.
     */
    private boolean flag = false;
    /**
     * False while a paged request is running; the scroll listener only starts a new page load
     * while it is true.
     */
    private boolean isLoadding = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and both footers are inflated only once; later calls reuse them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            footView = this.getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
            calendarFootView = this.getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        }

        // The cached view may still be attached to the previous container, and Android throws if a
        // view with a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // On the first run the city is unknown, so loading waits for the location callback; when
        // the view is recreated with a known city, only the pieces still null are requested.
        if (StringUtils.isEmpty(city)) {
            LocationUtil.startLocation(new LocationUtil.LocationCallback() {
                @Override
                public void callBack(String city) {
                    HomeFragment.this.city = city;
                    tv_citys.setText(city);
                    // getData re-reads the city from tv_citys, which was set on the previous line,
                    // so the label and the query stay in step.
                    getData();
                }

                @Override
                public void error() {

                }

                @Override
                public void finish() {

                }

            });
        } else {
            if (listAD == null) {
                getAD();
            }

            if (hotList == null) {
                // atPage still being 1 means no followed page has been loaded yet, so the hot and
                // followed lists are built from scratch.
                if (atPage == 1) {
                    initHotList();
                }
            }

            if (calendarLists == null) {
                if (page == 1) {
                    initCalendar();
                }
            }
        }
        //设置滑动监听
        sc_sv_homescroll.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    if (selectId == 0) {
                        if (!isLoadAll) {
                            if (HttpUtil.isNetworkAvailable(getActivity())) {
                                if (isLoadding) {
                                    getMyHobbyActivitys();
                                }
                            } else {
                                // Checking the footer count keeps the offline footer from being
                                // added twice; it remains until a later request's onFinish removes
                                // it.
                                if (lv_attention_hot.getFooterViewsCount() == 0) {
                                    lv_attention_hot.addFooterView(footView, null, false);
                                    // Re-setting the adapter makes the list rebuild with the new
                                    // footer; on older Android versions a footer added after
                                    // setAdapter is otherwise not shown.
                                    lv_attention_hot.setAdapter(attentionListAdapter);
                                    attentionListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        if (!isLoadAllCalendar) {
                            if (HttpUtil.isNetworkAvailable(getActivity())) {
                                if (isLoadding) {
                                    getSearchActivitysByDate();
                                }
                            } else {
                                if (lv_calendar.getFooterViewsCount() == 0) {
                                    lv_calendar.addFooterView(calendarFootView, null, false);
                                    lv_calendar.setAdapter(calendarAdapter);
                                    calendarAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The label text is the source of the query city, whether it came from location or from
        // the address picker.
        city = tv_citys.getText().toString().trim();

        // 获取广告
        initAD();

        // 获取热门首页的数据
        initHotList();

        initCalendar();
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        // Only three cards are created; the pager recycles them, and updateCalendarView picks one
        // by position modulo 3.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(getActivity(), this);
        }

        adapter = new CalendarViewAdapter<>(views);

        // The pager must have its adapter before the calendar list loads, since the cards report
        // the visible month through changeDate.
        setViewPager();

        setCalendarList();
    }

    /**
     * 设置刷新日历列表
     */
    private void setCalendarList() {
        // A repeat call resets the paging state so the next request asks for page 1 with the
        // current strDate instead of continuing the old paging.
        if (calendarLists == null) {
            calendarLists = new ArrayList<>();
        } else {
            oldPage = -1;
            page = 1;
            calendarLists.clear();
        }

        // This must be cleared before getSearchActivitysByDate, which otherwise returns without
        // requesting.
        isLoadAllCalendar = false;
        setCalendarAdapter();
        getSearchActivitysByDate();
    }

    /**
     * 初始化热门列表
     */
    private void initHotList() {
        if (hotList == null) {
            hotList = new ArrayList<>();
        } else {
            hotList.clear();
        }

        // The hot list is not paged; a single request for the city fills it.
        getHotsActivitys();

        // Cleared before getMyHobbyActivitys, which returns immediately while it is set.
        isLoadAll = false;

        if (attentionList == null) {
            attentionList = new ArrayList<>();
        } else {
            atPage = 1;
            oldAtPage = -1;
            attentionList.clear();
        }
        // The adapter wraps attentionList itself, so clearing and refilling that list is what the
        // ListView displays.
        setMyHobbyAdapter();
        getMyHobbyActivitys();
    }

    /**
     * 广告返回数据集合
     */
    private List<AD.TopAdListEntity> listAD;

    /**
     * 广告项
     */
    private static AD.TopAdListEntity topAdListEntity;

    /**
     * 初始化广告
     */
    private void initAD() {
        // A fresh empty list; getAD replaces it with the server's list on success.
        listAD = new ArrayList<>();
        getAD();
    }

    /**
     * 统一点击事件
     */
    @Click({R.id.tv_citys, R.id.tv_search_content, R.id.ll_hot, R.id.ll_calendar,
            R.id.ll_mine_attention})
    void onClick(View view) {
        Intent intent = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.tv_citys:
                // Opens the address picker with request code 0.
                SelectAddressActivity_.intent(this.getActivity()).startForResult(0);
                break;
            case R.id.tv_search_content:
                SearchFunActivity_.intent(this.getActivity()).start();
                break;
            case R.id.ll_hot:
                selectId = 0;
                setChoose();
                break;
            case R.id.ll_calendar:
                selectId = 1;
                setChoose();
                break;
            case R.id.ll_mine_attention:
                // Choosing followed types needs a logged-in user; others get a dialog that leads
                // to login.
                if (PreferencesUtils.isLogin(getActivity())) {
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    intent = TypeChooseActivity_.intent(this.getActivity()).get().putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    showDialog();
                }
            default:
                break;
        }
    }


    // 获取热门首页
    private void getHotsActivitys() {
        String url = Urls.SERVER_URL + Urls.GET_HOTS_ACTIVITYS;
        RequestParams requestParams = ParamUtils.getParams();
        // The hot list is queried by city alone.
        requestParams.put("city", city);

        HttpRequst.post(this.getActivity(), url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    HotListResult hotListResult = JSONUtils.getGson().fromJson(responseBody, HotListResult.class);
                    // Code 0 is success, code 40001 is handed to showExit, and any other code
                    // shows the server's message.
                    if (hotListResult.getCode() == 0) {
                        if (hotListResult.getData() != null) {
                            flag = true;
                            hotList.addAll(hotListResult.getData());
                            setHotAdapter();
                        }
                    } else if (hotListResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(hotListResult.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, so flag stays false.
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

            }
        });
    }

    // 获取关注首页
    private void getMyHobbyActivitys() {
        // Two guards: nothing more once all pages are loaded, and no second request for a page
        // already started. For example, with atPage 2 and oldAtPage 2 a second scroll returns; if
        // that request fails, onFinish sets oldAtPage to -1 and the next scroll retries page 2.
        if (isLoadAll) {
            return;
        } else {
            if (oldAtPage == atPage) {
                return;
            } else {
                oldAtPage = atPage;
            }
        }

        String url = Urls.SERVER_URL + Urls.GET_MY_HOBBY_ACTIVITYS;
        RequestParams requestParams = ParamUtils.getParams();
        // The followed list is per user, so the stored user's token is sent with the city and
        // page.
        requestParams.put("token", PreferencesUtils.getUser(getActivity()).getToken());
        requestParams.put("city", city);
        requestParams.put("page", atPage);

        HttpRequst.post(this.getActivity(), url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                // Blocks the scroll listener from starting another page load, for either list,
                // until onFinish.
                isLoadding = false;

                // The loading footer appears while the request runs; onFinish removes it.
                lv_attention_hot.addFooterView(footView, null, false);
                lv_attention_hot.setAdapter(attentionListAdapter);
                attentionListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    ActivityListResult activityListResult = JSONUtils.getGson().fromJson(responseBody, ActivityListResult.class);
                    if (activityListResult.getCode() == 0) {
                        if (activityListResult.getData() != null) {
                            flag = true;
                            attentionList.addAll(activityListResult.getData());
                            // When the current page equals the total, paging stops. For example,
                            // page 3 of 3 sets isLoadAll; atPage still becomes 4, but the guard
                            // returns before it is used.
                            if (activityListResult.getCurPage() == activityListResult.getTotalPage()) {
                                isLoadAll = true;
                            }
                            atPage++;
                        }
                    } else if (activityListResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(activityListResult.getMsg());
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
                // flag is still false after a failure, an error code, null data or a parse error,
                // so the guard is released and the same page can be requested again.
                if (!flag) {
                    oldAtPage = -1;
                }
                // The footer is removed and isLoadding restored on every outcome, so the list
                // never stays blocked after a request.
                lv_attention_hot.removeFooterView(footView);
                lv_attention_hot.setAdapter(attentionListAdapter);
                attentionListAdapter.notifyDataSetChanged();
                isLoadding = true;
            }
        });
    }

    /**
     * Loads the next page of activities for strDate near the stored coordinates, using the same
     * paging scheme as getMyHobbyActivitys with page, oldPage and isLoadAllCalendar.
     */
    private void getSearchActivitysByDate() {
        if (isLoadAllCalendar) {
            return;
        } else {
            if (oldPage == page) {
                return;
            } else {
                oldPage = page;
            }
        }

        String url = Urls.SERVER_URL + Urls.SEARCH_ACTIVITYS_BY_DATE;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("city", city);
        requestParams.put("date", strDate);
        // Coordinates are read as strings from preferences under location_longitude and
        // location_latitude.
        requestParams.put("lng", PreferencesUtils.getString(getActivity(), "location_longitude"));
        requestParams.put("lat", PreferencesUtils.getString(getActivity(), "location_latitude"));
        requestParams.put("page", page);

        HttpRequst.post(this.getActivity(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                // Shares isLoadding with the followed list, so a running calendar request also
                // blocks followed-list paging.
                isLoadding = false;

                lv_calendar.addFooterView(calendarFootView, null, false);
                lv_calendar.setAdapter(calendarAdapter);
                calendarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    CalendarListResult calendarListResult = JSONUtils.getGson().fromJson(responseBody, CalendarListResult.class);
                    if (calendarListResult.getCode() == 0) {
                        if (calendarListResult.getData() != null) {
                            flag = true;
                            calendarLists.addAll(calendarListResult.getData());
                            // The last page sets isLoadAllCalendar, so later scrolls on the
                            // calendar tab send no more requests.
                            if (calendarListResult.getCurPage() == calendarListResult.getTotalPage()) {
                                isLoadAllCalendar = true;
                            }
                            page++;
                        }
                    } else if (calendarListResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(calendarListResult.getMsg());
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
                // With no data appended, the page guard is released so the same calendar page can
                // be retried.
                if (!flag) {
                    oldPage = -1;
                }
                lv_calendar.removeFooterView(calendarFootView);
                lv_calendar.setAdapter(calendarAdapter);
                calendarAdapter.notifyDataSetChanged();
                isLoadding = true;
            }
        });
    }

    /**
     * Restarts only the followed list from page 1; the hot list and the calendar list are left as
     * they are.
     */
    public void refreshMyHobbyActivitys() {
        if (attentionList == null) {
            attentionList = new ArrayList<>();
        } else {
            atPage = 1;
            oldAtPage = -1;
            attentionList.clear();
        }
        isLoadAll = false;
        getMyHobbyActivitys();
    }

    private void setMyHobbyAdapter() {
        // Created once and bound to lv_attention_hot; later calls only notify it of data changes.
        if (attentionListAdapter == null) {
            attentionListAdapter = new ActivityListAdapter(getActivity(),
                    R.layout.activity_list_item,
                    attentionList);
            lv_attention_hot.setAdapter(attentionListAdapter);
        } else {
            attentionListAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_attention_hot)
    void atOnClick(int position) {
        Bundle bundle = new Bundle();
        // The position indexes attentionList directly; the footer is added with isSelectable false
        // and comes after the data rows.
        bundle.putInt("activityId", attentionList.get(position).getActivityId());
        Intent intent = ActivityDetailActivity_.intent(getActivity()).get().putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Hot adapter is created on the first successful response and afterwards only notified.
     */
    private void setHotAdapter() {
        if (hotAdapter == null) {
            hotAdapter = new HotAdapter(getActivity(),
                    R.layout.hot_list_item,
                    hotList);
            lv_hot.setAdapter(hotAdapter);
        } else {
            hotAdapter.notifyDataSetChanged();
        }
    }

    private void setCalendarAdapter() {
        if (calendarAdapter == null) {
            calendarAdapter = new CalendarAdapter(getActivity(), R.layout.calendar_list_item, calendarLists);
            lv_calendar.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    // 日历列表点击事件
    @ItemClick(R.id.lv_calendar)
    void caOnItemClick(int position) {
        // The clicked row's activityId is passed to the detail screen as the "activityId" extra.
        ActivityDetailActivity_.intent(getActivity()).extra("activityId", calendarLists.get(position).getActivityId()).start();
    }

    // 切换热门和日历的显示
    private void setChoose() {
        // Both tabs are hidden first, then the one matching selectId is shown; any other value
        // leaves both hidden.
        iv_hot_pic.setVisibility(View.GONE);
        iv_calendar_pic.setVisibility(View.GONE);

        ll_hot_list.setVisibility(View.GONE);
        ll_calendar_list.setVisibility(View.GONE);

        switch (selectId) {
            case 0:
                iv_hot_pic.setVisibility(View.VISIBLE);
                ll_hot_list.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_calendar_pic.setVisibility(View.VISIBLE);
                ll_calendar_list.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the ad list for the city; code 0 replaces listAD and sets up the carousel through
     * setAD.
     */
    private void getAD() {
        String url = Urls.SERVER_URL + Urls.GET_TOP_AD_IMAGES;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("city", city);

        HttpRequst.post(this.getActivity(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    ADResult adResult = JSONUtils.json2Object(responseBody, ADResult.class);
                    if (adResult.getCode() == 0) {
                        listAD = adResult.getData();
                        setAD();
                    } else if (adResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(adResult.getMsg());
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
            }
        });
    }


    // 广告图片触摸时按下和抬起的横坐标
    private float x1 = -1;
    /**
     * Both coordinates use -1 for unset; a tap is judged only once a down and an up have both been
     * recorded.
     */
    private float x2 = -1;

    private void setAD() {
        try {
            // The carousel is given the new ad list and started before touch handling and sizing
            // are set up.
            adView.setADPic(listAD);
            adView.start();

            // A down/up pair less than 50 pixels apart horizontally counts as a tap and opens the
            // current ad's link. For example, down at 100 and up at 130 differ by 30 and open it,
            // while up at 300 differs by 200 and counts as a swipe. Returning false lets the pager
            // still handle the swipe.
            adView.getVp().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                    }

                    if ((x1 != -1) && (x2 != -1)) {
                        if (Math.abs(x1 - x2) < 50) {
                            adView.openUrl();
                        }
                        // Both values are reset after each judged pair, so the next gesture starts
                        // fresh.
                        x1 = -1;
                        x2 = -1;
                    }
                    return false;
                }
            });

            // The existing layout params go to ScaleUtils.getAD and the same object is set back,
            // so any size changes it made take effect.
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            ScaleUtils.getAD(this.getActivity(), lp);
            adView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置日历
    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        // Starts at page 498, the same value mCurrentIndex starts with, so the first swipe
        // compares against the right index: selecting 499 counts as right, 497 as left.
        mViewPager.setCurrentItem(498);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // The direction must be measured before the update, since updateCalendarView reads
                // mDirection and then resets it.
                measureDirection(position);
                updateCalendarView(position);
            }

        });
    }


    /**
     * 日历点击回调方法
     * 单击日期后会执行该回调，按所选日期刷新日历列表
     */
    @Override
    public void clickDate(CustomDate date) {
        // The label shows the date without padding, while setStrDate pads month and day for the
        // request; month 3 day 7 is sent as 03 and 07.
        tv_choose_date.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        setStrDate(date);
        // The calendar list reloads from page 1 for the clicked date.
        setCalendarList();  // 日历更新
        showMessage("向上拉查看活动");
    }

    /**
     * 页面切换后回调方法
     * 改变月视图的月份
     */
    @Override
    public void changeDate(CustomDate date) {
        // The chosen-date label is filled only while it is empty, before any date has been
        // clicked; strDate still follows the newly shown month.
        if (tv_choose_date.getText().toString().equals("")) {
            tv_choose_date.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        }
        monthText.setText(date.getYear() + "年" + date.month + "月");

        setStrDate(date);
    }

    private void setStrDate(CustomDate date) {
        // Month and day below 10 get a leading zero, so month 3 becomes "03" and month 11 stays
        // "11".
        String month = "" + date.getMonth();
        String mDay = "" + date.getDay();
        if (date.getMonth() < 10) {
            month = "0" + date.getMonth();
        }
        if (date.getDay() < 10) {
            mDay = "0" + date.getDay();
        }
        strDate = date.getYear() + "-" + month + "-" + mDay;
    }

    /**
     * 计算滑动方向
     * 滑动切换的时候，负责当前日历切换页面
     *
     * @param position
     */
    private void measureDirection(int position) {
        // An equal position leaves the direction unchanged; only a real page change sets it.
        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;
        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    /**
     * 更新日历视图
     *
     * @param position
     */
    private void updateCalendarView(int position) {
        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {
            // Position modulo 3 picks the recycled card now on screen; for example, page 499 maps
            // to card 1, which slides right.
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        // The direction is reset so a later selection is not treated as a slide unless
        // measureDirection sets it again.
        mDirection = SildeDirection.NO_SILDE;
    }

    @Override
    public void refreshType() {
        // A type change only affects the followed list, so only that list is reloaded.
        refreshMyHobbyActivitys();
    }

    @Override
    public void refreshHotActivity() {
        // Re-reads the city from the label, then reloads the hot, followed and calendar lists; the
        // ads are not fetched again.
        city = tv_citys.getText().toString().trim();

        initHotList();
        setCalendarList();
    }

    /**
     * Offers to open the login screen; cancelling does nothing.
     */
    private void showDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("请先登录")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginActivity_.intent(getActivity()).start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }
}
