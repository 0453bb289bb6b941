/*
 * Shows a paged list of websites loaded from the server, with an ad banner above it and three
 * condition bars that each open a popup. Each request posts the stored location, an optional
 * category and the page number, and scrolling to the bottom asks for the next page until the
 * server reports the last one. Picking a category or sort option clears the list and starts again
 * from page one. The fields page, isLoadAll and websiteList are shared by the first load, refresh
 * and paging, and one MyPop is reused for every popup, with only its content swapped. Closing the
 * popup resets the bars and rebuilds the highlighted summary of chosen conditions.
 */
package cn.britenor.wbw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.http.HttpUtil;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.NetDotDetailActivity_;
import cn.britenor.wbw.activity.PayActivity_;
import cn.britenor.wbw.activity.SearchFunActivity_;
import cn.britenor.wbw.adapter.ActivityConditionLVAdapter;
import cn.britenor.wbw.adapter.ActivityConditionScreenAdapter;
import cn.britenor.wbw.adapter.WebsiteLVAdapter;
import cn.britenor.wbw.entity.AD;
import cn.britenor.wbw.entity.ActivityCondition;
import cn.britenor.wbw.entity.Website;
import cn.britenor.wbw.fragment.base.BaseFragment;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ADResult;
import cn.britenor.wbw.result.ActivityTypeResult;
import cn.britenor.wbw.result.WebsiteResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.utils.ScaleUtils;
import cn.britenor.wbw.widget.ADView;
import cn.britenor.wbw.widget.MyListView;
import cn.britenor.wbw.widget.MyPop;
import cn.britenor.wbw.widget.MyScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment
public class WebsiteFragment extends BaseFragment implements WebsiteLVAdapter.Option {
    /**
     * The root view is inflated once and kept, so a later onCreateView returns the same view with
     * its list, adapters and scroll position intact.
     */
    private View view = null;
    /**
     * Codes that tell chooseCondition and showMyPop which bar was tapped; they are only compared
     * with each other, so only their distinctness matters.
     */
    private static final int CONDITION_SORT = 1;
    private static final int CONDITION_SORT_ALL = 2;
    private static final int CONDITION_SCREEN = 3;
    @ViewById
    ImageView iv_title_line, iv_sort, iv_sort_all, iv_screen, iv_search;
    @ViewById
    TextView tv_sort, tv_sort_all, tv_screen;
    @ViewById
    RelativeLayout rl_sort, rl_sort_all, rl_screen;
    @ViewById
    LinearLayout ll_title, ll_selected_condition;
    @ViewById
    TextView tv_selected_condition;
    @ViewById
    MyScrollView sc_sv_homescroll;
    @ViewById
    MyListView lv_website;
    /**
     * Popup adapters are created lazily on first use and kept, so the index highlighted in a popup
     * is still shown when it is reopened.
     */
    private ActivityConditionLVAdapter sortConditionLVAdapter, sortAllConditionLVAdapter,
            screenTimeConditionLVAdapter, screenCostConditionLVAdapter;
    private ActivityConditionScreenAdapter activityConditionScreenAdapter;
    private List<ActivityCondition> sortList, sortAllList;
    private List<ActivityCondition> screenList;
    /**
     * The single popup is created on first showMyPop; later calls only replace its content view,
     * so its dismiss listener is attached once.
     */
    private MyPop popupWindow;
    private SpannableStringBuilder stringBuilder;
    private List<ActivityCondition> timeList, costList;
    /**
     * The x positions of the last down and up touch on the ad pager; -1 means that event has not
     * been recorded yet.
     */
    private float x1 = -1, x2 = -1;
    /**
     * page is the next page number to request and starts at 1; it advances only after a successful
     * response.
     */
    private int page = 1, count;
    /**
     * Set once a response reports that its current page is not below the total page count; while
     * true, getShopProductList sends nothing.
     */
    private boolean isLoadAll = false;
    /**
     * True only after a request returned code 0; onFinish uses it to decide whether to remove the
     * loading footer.
     */
    private boolean flag;
    /**
     * Quoted names of the chosen options, shown in the summary line; an empty string means nothing
     * is chosen for that condition.
     */
    private String sortCondition = "", sortAllCondition = "", timeScreen = "", costScreen = "";
    /**
     * Becomes true after the category list has been loaded into sortList, so the sort bar opens
     * its popup directly instead of fetching again.
     */
    private boolean sortFlag = false;
    private List<Website> websiteList;
    private WebsiteLVAdapter websiteAdapter;
    /**
     * -1 means no category is chosen, and the categoryId parameter is then left out of the
     * request.
     */
    private int categoryId = -1;
    @ViewById
    ADView adView;
    private List<AD.TopAdListEntity> listAD;
    private static AD.TopAdListEntity topAdListEntity;

    /**
     * Footer row shown at the end of the list while a page is loading; it is inflated once and
     * added or removed per request.
     */
    private View footView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_website, container, false);
            footView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        }
        // A view can have only one parent, so the cached view is detached from the container of an
        // earlier creation before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Runs after view injection. initConditionData must come first because it creates the
     * condition lists and click listeners that the popups use.
     */
    @AfterViews
    void init() {
        initConditionData();
        initWebsite();
        getAD();
        // Each time the scroll view reports its bottom, the next page is requested unless the last
        // page has already been loaded.
        sc_sv_homescroll.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom && !isLoadAll) {
                    getShopProductList();
                }
            }
        });
    }

    private void initWebsite() {
        getWebsite();
    }

    /**
     * Resets the list and loads page one. The adapter holds this same list object, so clearing it
     * and calling notifyDataSetChanged empties the view before the new data arrives.
     */
    private void getWebsite() {
        // On the first call the list is created and page keeps its initial value of 1. Later calls
        // clear the list and set page back to 1.
        if (websiteList == null) {
            websiteList = new ArrayList<>();
        } else {
            websiteList.clear();
            page = 1;
        }
        isLoadAll = false;
        // The adapter is created only once and bound to websiteList; later resets just notify it.
        if (websiteAdapter == null) {
            websiteAdapter = new WebsiteLVAdapter(getActivity(), R.layout.item_fragment_website, websiteList, this);
            lv_website.setAdapter(websiteAdapter);
        } else {
            websiteAdapter.notifyDataSetChanged();
        }
        getShopProductList();
    }

    /**
     * 获取网点官网
     */
    public void getShopProductList() {
        // No request is sent once the final page has been received.
        if (isLoadAll == false) {
            String url = Urls.SERVER_URL + Urls.GET_SHOP_PRODUCT_LIST;
            RequestParams params = ParamUtils.getParams();
            // Longitude and latitude are read as strings from preferences and posted unchanged.
            params.put("lng", PreferencesUtils.getString(getActivity(), "location_longitude"));
            params.put("lat", PreferencesUtils.getString(getActivity(), "location_latitude"));
            if(categoryId != -1) {
                params.put("categoryId", categoryId);
            }
            params.put("page", page);
            // The loopj response handler delivers its callbacks to the thread that created it, so
            // the callbacks below change views directly.
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Cleared at the start so a failed or rejected request leaves the footer in
                    // place.
                    flag = false;
                    // The footer is added only when none is present, and it is not selectable. The
                    // adapter is set again so the ListView picks up the new footer.
                    if (lv_website.getFooterViewsCount() == 0) {
                        lv_website.addFooterView(footView, null, false);
                        lv_website.setAdapter(websiteAdapter);
                        websiteAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String reString = new String(responseBody);
                        WebsiteResult websiteResult = JSONUtils.getGson().fromJson(reString, WebsiteResult.class);
                        // Code 0 means success: the rows are appended to the shared list, which
                        // the adapter shows on the notify in onFinish.
                        if (websiteResult.getCode() == 0) {
                            websiteList.addAll(websiteResult.getData());
                            flag = true;
                            // Paging stops when the current page reaches the total. For example,
                            // curPage 3 and totalPage 3 set isLoadAll; curPage 2 of 3 leaves it
                            // false.
                            if (websiteResult.getCurPage() < websiteResult.getTotalPage()) {
                            } else {
                                isLoadAll = true;
                            }
                            // page advances only here, so after a failure the next scroll to the
                            // bottom asks for the same page again.
                            page++;
                        } else {
                            // Code 40001 is handled by showExit; any other non-zero code shows the
                            // server message.
                            if (websiteResult.getCode() == 40001) {
                                showExit();
                            } else {
                                showMessage(websiteResult.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // On success the footer is removed and the adapter is set again, which also
                    // redraws the newly appended rows.
                    if (flag) {
                        lv_website.removeFooterView(footView);
                        lv_website.setAdapter(websiteAdapter);
                        websiteAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Resets paging state, count and the end-of-data flag, then reloads page one through
        // getWebsite.
        page = 1;
        websiteList.clear();
        count = 0;
        isLoadAll = false;
        getWebsite();
    }

    /**
     * Requests the banner ads for the city stored in preferences and passes them to setAD when the
     * code is 0.
     */
    private void getAD() {
        String url = Urls.SERVER_URL + Urls.GET_SHOP_AD_IMAGES;
        RequestParams params = ParamUtils.getParams();
        params.put("city", PreferencesUtils.getString(getActivity(), "location_city"));
        HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    ADResult adResult = JSONUtils.json2Object(responseBody, ADResult.class);
                    if (adResult.getCode() == 0) {
                        // The new ad list replaces the old one before the banner is rebuilt from
                        // it.
                        listAD = adResult.getData();
                        setAD();
                    } else {
                        if (adResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(adResult.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void setAD() {
        try {
            adView.setADPic(listAD);
            adView.start();
            // Tells a tap from a swipe on the ad pager. The down and up x positions are compared,
            // and a distance under 50 px opens the ad. For example, down at 200 and up at 230
            // gives 30 and opens it; up at 400 gives 200 and counts as a swipe.
            adView.getVp().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                    }
                    // Both positions exist only after an up that followed a down. They are reset
                    // to -1 so the next gesture starts fresh.
                    if (x1 != -1 && x2 != -1) {
                        float d = Math.abs(x1 - x2);
                        if (d < 50) {
                            adView.openUrl();
                        }
                        x1 = -1;
                        x2 = -1;
                    }
                    // Returning false lets the pager handle the same events, so swiping still
                    // changes pages.
                    return false;
                }
            });
            // The banner's layout params go through ScaleUtils.getAD and are then applied back to
            // the view.
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            ScaleUtils.getAD(getActivity(), lp);
            adView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the fixed option lists and wires the bar click listeners. In time, cost, sort and
     * sort-all, index 0 is the no-restriction entry that every click handler treats as clearing
     * the choice.
     */
    public void initConditionData() {
        sortList = new ArrayList<>();
        sortAllList = new ArrayList<>();
        screenList = new ArrayList<>();

        timeList = new ArrayList<>();
        costList = new ArrayList<>();

        // screenList order matters: index 0 pairs with costList and index 1 with timeList in the
        // switches inside showMyPop.
        ActivityCondition activityCondition;
        activityCondition = new ActivityCondition();
        activityCondition.setName("费用");
        screenList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("时间");
        screenList.add(activityCondition);

        activityCondition = new ActivityCondition();
        activityCondition.setName("不限");
        timeList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("今天");
        timeList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("周一至周五");
        timeList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("周末");
        timeList.add(activityCondition);

        activityCondition = new ActivityCondition();
        activityCondition.setName("不限");
        costList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("收费");
        costList.add(activityCondition);
        activityCondition = new ActivityCondition();
        activityCondition.setName("付费");
        costList.add(activityCondition);

        //初始化排序-选择类型数据
        activityCondition = new ActivityCondition();
        activityCondition.setName("不限");
        sortList.add(activityCondition);

        //初始化排序-综合排序数据
        activityCondition = new ActivityCondition();
        activityCondition.setName("不限");
        sortAllList.add(activityCondition);
        // Adds five numbered entries, "综合排序0" to "综合排序4", at indices 1 to 5 after the
        // no-restriction entry.
        for (int i = 0; i < 5; i++) {
            activityCondition = new ActivityCondition();
            activityCondition.setName("综合排序" + i);
            sortAllList.add(activityCondition);
        }


        // One listener serves the three bars and the search icon, telling them apart by view id.
        rl_sort.setOnClickListener(onClickListener);
        rl_sort_all.setOnClickListener(onClickListener);
        rl_screen.setOnClickListener(onClickListener);
        iv_search.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_sort:
                    chooseCondition(CONDITION_SORT);
                    break;
                case R.id.rl_sort_all:
                    chooseCondition(CONDITION_SORT_ALL);
                    break;
                case R.id.rl_screen:
                    chooseCondition(CONDITION_SCREEN);
                    break;
                case R.id.iv_search:
                    // Opens the search screen with extra "type" set to 1.
                    SearchFunActivity_.intent(getActivity()).extra("type", 1).start();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Highlights the tapped bar and flips its arrow up; the popup's dismiss listener later resets
     * every bar through initCondition.
     */
    public void chooseCondition(int conditionNum) {
        switch (conditionNum) {
            case CONDITION_SORT:
                tv_sort.setTextColor(getResources().getColor(R.color.activity_condition_text));
                iv_sort.setBackgroundResource(R.mipmap.na_arrow_up);
                // Before the categories are loaded, the popup is not opened here; getActivityType
                // opens it in its onFinish once loading succeeds.
                if (sortFlag) {
                    showMyPop(iv_title_line, CONDITION_SORT);
                } else {
                    getActivityType();
                }
                break;
            case CONDITION_SORT_ALL:
                tv_sort_all.setTextColor(getResources().getColor(R.color.activity_condition_text));
                iv_sort_all.setBackgroundResource(R.mipmap.na_arrow_up);
                showMyPop(iv_title_line, CONDITION_SORT_ALL);
                break;
            case CONDITION_SCREEN:
                tv_screen.setTextColor(getResources().getColor(R.color.activity_condition_text));
                iv_screen.setBackgroundResource(R.mipmap.na_arrow_up);
                showMyPop(iv_title_line, CONDITION_SCREEN);
                break;
            default:
                break;
        }

    }

    /**
     * Puts all three bars back to the down arrow and the normal text colour, whichever bar was
     * open.
     */
    public void initCondition() {
        iv_sort.setBackgroundResource(R.mipmap.na_arrow_down);
        iv_sort_all.setBackgroundResource(R.mipmap.na_arrow_down);
        iv_screen.setBackgroundResource(R.mipmap.na_arrow_down);
        tv_sort.setTextColor(getResources().getColor(R.color.activity_condition_text2));
        tv_sort_all.setTextColor(getResources().getColor(R.color.activity_condition_text2));
        tv_screen.setTextColor(getResources().getColor(R.color.activity_condition_text2));
    }

    /**
     * Builds the content for the popup of the given bar, then shows the shared popup anchored on
     * iv_title.
     */
    public void showMyPop(ImageView iv_title, int position) {
        // Each known case inflates its own layout, so this first view is used only when position
        // matches no case.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);
        switch (position) {
            case CONDITION_SORT:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);
                GridView gv_condition = (GridView) view.findViewById(R.id.gv_condotopm);
                // Reusing the adapter keeps the last chosen index highlighted when the popup is
                // opened again.
                if (sortConditionLVAdapter == null) {
                    sortConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, sortList);
                }
                gv_condition.setAdapter(sortConditionLVAdapter);
                sortConditionLVAdapter.notifyDataSetChanged();
                gv_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                        sortConditionLVAdapter.setIndex(location);
                        // Index 0 clears the category and its label. Any other index stores the
                        // quoted name and the item id as categoryId. getWebsite then reloads from
                        // page one with the new filter, and the dismiss rebuilds the summary.
                        if (location == 0) {
                            sortCondition = "";
                            categoryId = -1;
                        } else {
                            // For example, an item named X gives sortCondition “X” with Chinese
                            // quotation marks, which initSelectedCondition later searches for in
                            // the summary text.
                            sortCondition = "“" + sortList.get(location).getName() + "”";
                            categoryId = sortList.get(location).getId();
                        }
                        getWebsite();
                        popupWindow.dismiss();
                    }
                });
                break;
            case CONDITION_SORT_ALL:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);
                GridView gv_condition_all = (GridView) view.findViewById(R.id.gv_condotopm);
                if (sortAllConditionLVAdapter == null) {
                    sortAllConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, sortAllList);
                }
                gv_condition_all.setAdapter(sortAllConditionLVAdapter);
                sortAllConditionLVAdapter.notifyDataSetChanged();
                gv_condition_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                        LogUtils.v(location + "lv_condition_all");
                        sortAllConditionLVAdapter.setIndex(location);
                        // Same pattern as the sort bar, but only the summary label changes; the
                        // request itself is restarted from page one.
                        if (location == 0) {
                            sortAllCondition = "";
                        } else {
                            sortAllCondition = "“" + sortAllList.get(location).getName() + "”";
                        }
                        getWebsite();
                        popupWindow.dismiss();
                    }
                });
                break;
            case CONDITION_SCREEN:
                // Two-list layout: the left list holds the condition types from screenList, and
                // the right list shows the options of the selected type.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition_two, null);
                ListView lv_condition_screen = (ListView) view.findViewById(R.id.lv_type);
                ListView lv_condition_screen_detail = (ListView) view.findViewById(R.id.lv_detail);
                if (activityConditionScreenAdapter == null) {
                    activityConditionScreenAdapter = new ActivityConditionScreenAdapter(getActivity(), R.layout.list_item_popwin_condition, screenList);
                }
                lv_condition_screen.setAdapter(activityConditionScreenAdapter);
                // The right-hand list is chosen from the left adapter's current index, so
                // reopening the popup shows the type picked last.
                switch (activityConditionScreenAdapter.getIndex()) {
                    case 0:
                        if (screenCostConditionLVAdapter == null) {
                            screenCostConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, costList);
                            // A newly created detail adapter starts with its no-restriction entry
                            // highlighted.
                            screenCostConditionLVAdapter.setIndex(0);
                        }
                        lv_condition_screen_detail.setAdapter(screenCostConditionLVAdapter);
                        lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                screenCostConditionLVAdapter.setIndex(i);
                                // Index 0 clears the cost label; otherwise the quoted option name
                                // is stored. The dismiss then rebuilds the summary line.
                                if (i == 0) {
                                    costScreen = "";
                                } else {
                                    costScreen = "“" + costList.get(i).getName() + "”";
                                }
                                popupWindow.dismiss();
                            }
                        });
                        break;
                    case 1:
                        if (screenTimeConditionLVAdapter == null) {
                            screenTimeConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, timeList);
                            screenTimeConditionLVAdapter.setIndex(0);
                        }
                        lv_condition_screen_detail.setAdapter(screenTimeConditionLVAdapter);
                        lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                screenTimeConditionLVAdapter.setIndex(i);
                                // Same handling as the cost list, writing timeScreen instead.
                                if (i == 0) {
                                    timeScreen = "";
                                } else {
                                    timeScreen = "“" + timeList.get(i).getName() + "”";
                                }
                                popupWindow.dismiss();
                            }
                        });
                        break;
                }
                // Tapping a type on the left swaps the right list's adapter and click handler to
                // match it, then refreshes the left list so the new selection is highlighted.
                lv_condition_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        activityConditionScreenAdapter.setIndex(i);
                        switch (i) {
                            case 0:
                                if (screenCostConditionLVAdapter == null) {
                                    screenCostConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, costList);
                                    screenCostConditionLVAdapter.setIndex(0);
                                }
                                lv_condition_screen_detail.setAdapter(screenCostConditionLVAdapter);
                                lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        screenCostConditionLVAdapter.setIndex(i);
                                        if (i == 0) {
                                            costScreen = "";
                                        } else {
                                            costScreen = "“" + costList.get(i).getName() + "”";
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                            case 1:
                                if (screenTimeConditionLVAdapter == null) {
                                    screenTimeConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, timeList);
                                    screenTimeConditionLVAdapter.setIndex(0);
                                }
                                lv_condition_screen_detail.setAdapter(screenTimeConditionLVAdapter);
                                lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        screenTimeConditionLVAdapter.setIndex(i);
                                        if (i == 0) {
                                            timeScreen = "";
                                        } else {
                                            timeScreen = "“" + timeList.get(i).getName() + "”";
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                        activityConditionScreenAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
        // The dismiss listener is registered only when the popup is first built; every later
        // dismissal runs the same reset and summary rebuild.
        if (popupWindow == null) {
            popupWindow = new MyPop(view, getActivity(), iv_title);
            popupWindow.getMyPop().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    initCondition();
                    initSelectedCondition();
                }
            });
        } else {
            popupWindow.setContentView(view);
        }
        popupWindow.show();
    }

    /**
     * Builds the summary line from the four condition labels, or hides it when all of them are
     * empty.
     */
    public void initSelectedCondition() {
        if (sortCondition.equals("") && sortAllCondition.equals("") && timeScreen.equals("") && costScreen.equals("")) {
            ll_selected_condition.setVisibility(View.GONE);
        } else {
            // The list declared here is never filled; the text is built in selectedCondition.
            List<String> list = new ArrayList<>();
            String selectedCondition = getResources().getString(R.string.activity_selected_condition_hint);
            // Each chosen label is appended followed by " + ", in the fixed order sort, sort-all,
            // time, cost.
            if (!sortCondition.equals(""))
                selectedCondition += sortCondition + " + ";
            if (!sortAllCondition.equals(""))
                selectedCondition += sortAllCondition + " + ";
            if (!timeScreen.equals(""))
                selectedCondition += timeScreen + " + ";
            if (!costScreen.equals(""))
                selectedCondition += costScreen + " + ";
            // Drops the trailing three characters " + ". For example, hint + “A” + “B” + becomes
            // hint + “A” + “B”.
            selectedCondition = selectedCondition.substring(0, selectedCondition.length() - 3);
            stringBuilder = new SpannableStringBuilder(selectedCondition);
            int start, end;
            // Each label is coloured where its first occurrence begins in the built text, spanning
            // exactly its length.
            if (!sortCondition.equals("")) {
                CharacterStyle style = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                start = selectedCondition.indexOf(sortCondition);
                end = start + sortCondition.length();
                stringBuilder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!sortAllCondition.equals("")) {
                CharacterStyle style = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                start = selectedCondition.indexOf(sortAllCondition);
                end = start + sortAllCondition.length();
                stringBuilder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!timeScreen.equals("")) {
                CharacterStyle style = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                start = selectedCondition.indexOf(timeScreen);
                end = start + timeScreen.length();
                stringBuilder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!costScreen.equals("")) {
                CharacterStyle style = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                start = selectedCondition.indexOf(costScreen);
                end = start + costScreen.length();
                stringBuilder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv_selected_condition.setText(stringBuilder);
            ll_selected_condition.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the category list for the sort bar, showing a progress dialog while the request
     * runs.
     */
    public void getActivityType() {
        String url = Urls.SERVER_URL + Urls.SHOP_GET_CATEGORY_LIST;
        HttpRequst.post(getActivity(), url, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(getResources().getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    LogUtils.v(responseBody);
                    ActivityTypeResult activityTypeResult = JSONUtils.getGson().fromJson(responseBody, ActivityTypeResult.class);
                    if (activityTypeResult.getCode() == 0) {
                        // Categories are appended after the no-restriction entry, so position 0
                        // still clears the filter and a category's position matches its index in
                        // sortList.
                        sortList.addAll(activityTypeResult.getData());
                        sortFlag = true;
                    } else {
                        // Code 40001 is handled by showExit; other non-zero codes show the server
                        // message, and sortFlag stays false.
                        if (activityTypeResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(activityTypeResult.getMsg());
                        }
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
                // onFinish runs after both success and failure, so the progress dialog is always
                // dismissed.
                dismissProgress();
                // The popup opens only when categories have been loaded.
                if (sortFlag) {
                    showMyPop(iv_title_line, CONDITION_SORT);
                }
            }
        });
    }

    /**
     * The position indexes websiteList directly, and the footer row is not selectable, so only
     * loaded rows reach here.
     */
    @ItemClick(R.id.lv_website)
    void onItemClick(int position) {
        NetDotDetailActivity_.intent(getActivity()).extra("shopId", websiteList.get(position).getShopId()).start();
    }

    /**
     * Called back by the list adapter. It passes the chosen row's product id, price and name, with
     * orderType 1, to the payment screen.
     */
    @Override
    public void pay(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", websiteList.get(position).getProductId());
        bundle.putInt("orderType", 1);
        bundle.putFloat("price", websiteList.get(position).getPrice());
        bundle.putString("goodName", websiteList.get(position).getProductName());
        // Takes the Intent from the generated PayActivity_ builder, adds the bundle and starts it
        // from the fragment.
        Intent intent = PayActivity_.intent(getActivity()).get().putExtras(bundle);
        startActivity(intent);
    }
}
