/*
 * Shows a paged list of nearby activities from the server, with pull-to-refresh, load-more, and
 * three filter popups: category, sort order, and a two-pane screen for cost and time. Each filter
 * choice is stored in two places: a numeric request field (categoryId, synthesis, sifting,
 * feeType) and a quoted label string. The choice then calls refresh, which empties the shared
 * list, resets the page and asks getNearbyActivity for page 1 with those fields. Closing any popup
 * resets the header arrows and colours and rebuilds the banner of selected conditions. The
 * category options are fetched from the server the first time the category header is tapped.
 */
package cn.britenor.wbw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.SearchFunActivity_;
import cn.britenor.wbw.adapter.ActivityConditionLVAdapter;
import cn.britenor.wbw.adapter.ActivityConditionScreenAdapter;
import cn.britenor.wbw.adapter.NearbyActivityLVAdapter;
import cn.britenor.wbw.entity.ActivityCondition;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.fragment.base.BaseFragment;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ActivityTypeResult;
import cn.britenor.wbw.result.CalendarListResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ListLoadMore;
import cn.britenor.wbw.widget.MyPop;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 这是活动的Fragment
 */
@EFragment
public class ActivityFragment extends BaseFragment {


    /*view*/
    @ViewById
    LinearLayout ll_title;
    /**
     * Anchor view under which every filter popup is shown; showMyPop always receives this view.
     */
    @ViewById
    ImageView iv_title_line;
    @ViewById
    RelativeLayout rl_screen;
    @ViewById
    TextView tv_screen;
    @ViewById
    ImageView iv_screen;
    @ViewById
    RelativeLayout rl_sort_all;
    @ViewById
    TextView tv_sort_all;
    @ViewById
    ImageView iv_sort_all;
    @ViewById
    RelativeLayout rl_sort;
    @ViewById
    TextView tv_sort;
    @ViewById
    ImageView iv_sort;
    @ViewById
    ImageView iv_search;
    /**
     * Activity list; its load-more callback requests the next page and its item clicks open the
     * detail screen.
     */
    @ViewById
    ListLoadMore lv_nearby_activity;

    /**
     * Banner row, hidden when no label is set; otherwise it shows the chosen labels in red.
     */
    @ViewById
    LinearLayout ll_selected_condition;

    @ViewById
    TextView tv_selected_condition;

    /**
     * Pull-to-refresh container around the list; pulling it, or the automatic refresh after init,
     * runs refresh().
     */
    @ViewById
    PtrClassicFrameLayout rotate_header_list_view_frame;

    /**
     * Created on the first showMyPop call and reused afterwards: later calls only swap its content
     * view, so its dismiss listener is registered once.
     */
    private MyPop popupWindow;

    /**
     * Category grid adapter over sortList, created lazily and kept so the highlighted row survives
     * between popup openings.
     */
    private ActivityConditionLVAdapter sortConditionLVAdapter;
    private ActivityConditionScreenAdapter activityConditionScreenAdapter;
    private ActivityConditionLVAdapter sortAllConditionLVAdapter;
    /**
     * Time and cost adapters are shared by the initial detail-pane setup and the tab click
     * handler; each starts with row 0 selected when first built.
     */
    private ActivityConditionLVAdapter screenTimeConditionLVAdapter;
    private ActivityConditionLVAdapter screenCostConditionLVAdapter;
    /**
     * Index 0 is the local "不限" entry added in init; server categories are appended after it, so a
     * tapped position above 0 maps to a real category.
     */
    private List<ActivityCondition> sortList;
    private List<ActivityCondition> sortAllList;
    /**
     * Two tabs in fixed order: cost at index 0 and time at index 1. showMyPop relies on this order
     * when choosing the detail adapter.
     */
    private List<ActivityCondition> screenList;
    private List<ActivityCondition> timeList;
    private List<ActivityCondition> costList;
    /**
     * Created by the first refresh and handed to the list adapter; later refreshes clear it in
     * place, so the adapter keeps seeing the same list object.
     */
    private List<CalendarList> nearbyActivityList;
    private NearbyActivityLVAdapter nearbyActivityLVAdapter;
    private SpannableStringBuilder stringBuilder;
    /**
     * Root view cached across onCreateView calls, so the layout and its injected views are
     * inflated only once.
     */
    private View view = null;

    /**
     * Banner labels: empty means nothing chosen; otherwise the option name wrapped in curly
     * quotes, e.g. “周末”.
     */
    private String sortCondition = "";
    private String sortAllCondition = "";
    private String timeScreen = "";
    private String costScreen = "";

    /**
     * Becomes true once the category list has loaded; until then a tap on the category header
     * fetches the types instead of opening the popup.
     */
    private boolean sortFlag = false;

    /**
     * Next page to request. It starts at 1, is incremented after each page that is not the last,
     * and is set back to 1 by refresh.
     */
    private int page = 1;

    /**
     * Set when the server reports the last page; while true, load-more requests are skipped until
     * refresh clears it.
     */
    private boolean isLoadAll = false;

    /**
     * Popup identifiers passed to chooseCondition and showMyPop.
     */
    private static final int CONDITION_SORT = 1;
    private static final int CONDITION_SORT_ALL = 2;
    private static final int CONDITION_SCREEN = 3;


    /**
     * Selected category id; 0 means no category filter and is left out of the request.
     */
    private int categoryId = 0;
    /**
     * Sort row position in sortAllList, sent as "synthesis" unless it is 0. It starts at 1, so the
     * first load already sends synthesis=1.
     */
    private int synthesis = 1;
    /**
     * Time row position in timeList, sent as "sifting" unless 0. For example, tapping "周末" at row
     * 3 sends sifting=3.
     */
    private int sifting = 0;
    /**
     * Cost row position in costList. Row 0 is not sent, row 1 ("付费") sends feeType=1 and row 2
     * ("免费") sends feeType=0.
     */
    private int feeType = 0;

    /**
     * "Loading more" footer, inflated once with no parent. It is attached while more pages remain
     * and removed after the last page.
     */
    private View footView = null;

    /*
    * 这个是点击事件的监听器。
    * */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes header and search clicks by view id; the three header areas each open their
            // own popup type.
            switch (view.getId()) {
                case R.id.iv_search:
                    // Opens the search screen with a "type" extra of 0.
                    SearchFunActivity_.intent(getActivity()).extra("type", 0).start();
                    break;
                case R.id.rl_sort:
                    //这个方法是检测哪个选择是否被点击
                    chooseCondition(CONDITION_SORT);
                    break;
                case R.id.rl_sort_all:
                    chooseCondition(CONDITION_SORT_ALL);
                    break;
                case R.id.rl_screen:
                    chooseCondition(CONDITION_SCREEN);
                    break;
            }
        }
    };

    /**
     * A cached view may still be attached to the parent from an earlier creation. It is detached
     * first, because a view can have only one parent and adding it again would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_activity, container, false);
            // The footer is inflated together with the root view so that it also survives view
            // re-creation.
            footView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @AfterViews
    void init() {
        // Hooks up pull-to-refresh and load-more first; the first data load is posted for later,
        // so it runs after the condition lists below are built.
        initNearbyActivity();
        sortList = new ArrayList<>();
        sortAllList = new ArrayList<>();
        screenList = new ArrayList<>();
        timeList = new ArrayList<>();
        costList = new ArrayList<>();

        // Placeholder at index 0 of the category list; choosing it clears categoryId. Server
        // categories are added after it by getActivityType.
        ActivityCondition condition = new ActivityCondition();
        condition.setName("不限");
        sortList.add(condition);
        // Fills the screen tabs and the time and cost lists; their row positions become the
        // request values sifting and feeType.
        setScreenList();
        setSortAllList();
        rl_sort.setOnClickListener(onClickListener);
        rl_sort_all.setOnClickListener(onClickListener);
        rl_screen.setOnClickListener(onClickListener);
        iv_search.setOnClickListener(onClickListener);
    }

    /*
    * 这是设置筛选的内容
    * */
    private void setScreenList() {
        // Cost must come before time, because showMyPop treats tab 0 as cost and tab 1 as time.
        ActivityCondition condition = new ActivityCondition();
        condition.setName("费用");

        screenList.add(condition);
        ActivityCondition timeCondition = new ActivityCondition();
        timeCondition.setName("时间");
        screenList.add(timeCondition);

        // Time options; the tapped row index (0–3) is sent directly as sifting, with 0 meaning no
        // filter.
        ActivityCondition anyTime = new ActivityCondition();
        anyTime.setName("不限");
        timeList.add(anyTime);

        ActivityCondition today = new ActivityCondition();
        today.setName("今天");
        timeList.add(today);

        ActivityCondition weekdays = new ActivityCondition();
        weekdays.setName("周一至周五");
        timeList.add(weekdays);

        ActivityCondition weekend = new ActivityCondition();
        weekend.setName("周末");
        timeList.add(weekend);

        // Cost options; row 0 clears the filter, and rows 1 and 2 become feeType 1 and 0 in the
        // request.
        ActivityCondition anyCost = new ActivityCondition();
        anyCost.setName("不限");
        costList.add(anyCost);

        ActivityCondition paid = new ActivityCondition();
        paid.setName("付费");
        costList.add(paid);

        ActivityCondition free = new ActivityCondition();
        free.setName("免费");
        costList.add(free);
    }

    /*
    * 这是设置排序的列表
    * */
    private void setSortAllList() {
        // Sort options; the tapped row index (0–5) is sent directly as synthesis, with row 0
        // leaving it out.
        ActivityCondition condition = new ActivityCondition();
        condition.setName("不限");
        sortAllList.add(condition);

        ActivityCondition nearest = new ActivityCondition();
        nearest.setName("距离最近");
        sortAllList.add(nearest);


        ActivityCondition priceAscending = new ActivityCondition();
        priceAscending.setName("价格从低到高");
        sortAllList.add(priceAscending);

        ActivityCondition priceDescending = new ActivityCondition();
        priceDescending.setName("价格从高到低");
        sortAllList.add(priceDescending);


        ActivityCondition scoreDescending = new ActivityCondition();
        scoreDescending.setName("评分从高到低");
        sortAllList.add(scoreDescending);


        ActivityCondition newest = new ActivityCondition();
        newest.setName("发布最新");
        sortAllList.add(newest);
    }

    /*
    * 这是加载动画的
    * */
    private void initNearbyActivity() {
        // Scrolling to the end of the list asks for the page currently held in page;
        // getNearbyActivity ignores the call once isLoadAll is set.
        lv_nearby_activity.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getNearbyActivity();
            }
        });
        rotate_header_list_view_frame.setLastUpdateTimeRelateObject(this);
        // A pull starts refresh(), which reloads from page 1. checkCanDoRefresh allows the pull
        // only when the content can be pulled down according to the library's default check.
        rotate_header_list_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull feel: a resistance of 1.7 and a release point at 1.2 times the header height. The
        // refresh starts on release, not during the pull, and the header is not kept open while
        // loading.
        rotate_header_list_view_frame.setResistance(1.7f);
        rotate_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotate_header_list_view_frame.setPullToRefresh(false);
        rotate_header_list_view_frame.setKeepHeaderWhenRefresh(false);
        // Fires the first refresh about 100 ms after setup, which runs onRefreshBegin and loads
        // page 1 through refresh().
        rotate_header_list_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotate_header_list_view_frame.autoRefresh();
            }
        }, 100);

    }

    /*
    * 这是获取线下活动的列表
    * */
    public void getNearbyActivity() {
        // After the last page has arrived, every call here is skipped until refresh() resets the
        // flag.
        if (!isLoadAll) {
            String url = Urls.SERVER_URL + Urls.ACTIVITY_AROUND_ACTIVITY_LIST;
            RequestParams params = ParamUtils.getParams();
            // Location is read from preferences as strings and always sent; the filter fields
            // below are added only when not 0.
            params.put("lng", PreferencesUtils.getString(getActivity(),"location_longitude"));
            params.put("lat", PreferencesUtils.getString(getActivity(), "location_latitude"));
            if (synthesis != 0) {
                params.put("synthesis", synthesis);
            }
            if (categoryId != 0) {
                params.put("categoryId", categoryId);
            }
            if (sifting != 0) {
                params.put("sifting", sifting);
            }
            if (feeType != 0) {
                // Maps the cost row to the server value: row 1 sends 1 and row 2 sends 0. Row 0
                // never reaches this line.
                params.put("feeType", feeType == 1 ? 1 : 0);
            }

            params.put("page", page);

            // Asynchronous POST. Results are appended to nearbyActivityList in onSuccess, and the
            // list view is refreshed in onFinish.
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decodes the body with the platform default charset before parsing it
                        // with Gson.
                        String responseStr = new String(response);
                        LogUtils.d(responseStr);
                        CalendarListResult calendarListResult = JSONUtils.getGson().fromJson(responseStr, CalendarListResult.class);
                        if (calendarListResult.getCode() == 0) {
                            nearbyActivityList.addAll(calendarListResult.getData());
                            // Example: curPage 3 with totalPage 3 removes the footer and stops
                            // paging. curPage 1 with totalPage 3 shows the footer and advances
                            // page to 2.
                            if (calendarListResult.getCurPage() >= calendarListResult.getTotalPage()) {
                                lv_nearby_activity.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_nearby_activity.setLoadMoreView(footView);
                                page++;
                            }
                        } else if (calendarListResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(calendarListResult.getMsg());
                        }
                    } catch (Exception e) {
                        printError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    nearbyActivityLVAdapter.notifyDataSetChanged();
                    rotate_header_list_view_frame.refreshComplete();
                    lv_nearby_activity.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Resets paging and reloads from page 1. On the first call the list is created instead, and
     * page is already 1.
     */
    public void refresh() {
        if (nearbyActivityList == null) {
            nearbyActivityList = new ArrayList<>();
        } else {
            page = 1;
            // Cleared in place rather than replaced, because the adapter holds this same list
            // object.
            nearbyActivityList.clear();
        }
        isLoadAll = false;
        // Must come after the list exists, since the first call builds the adapter over
        // nearbyActivityList.
        setAdapter();
        getNearbyActivity();
    }


    /**
     * Builds the adapter once over nearbyActivityList; later calls only notify it, because the
     * list object never changes.
     */
    private void setAdapter() {
        if (nearbyActivityLVAdapter == null) {
            nearbyActivityLVAdapter = new NearbyActivityLVAdapter(getActivity(), R.layout.calendar_list_item, nearbyActivityList);
            lv_nearby_activity.setAdapter(nearbyActivityLVAdapter);

        } else {
            nearbyActivityLVAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Highlights the tapped header with the active colour and an up arrow, then opens its popup.
     * initCondition reverts this when the popup closes.
     */
    public void chooseCondition(int conditionNum) {
        switch (conditionNum) {
            case CONDITION_SORT:/*
                     * 这里是按钮的点击事件。
                    * */
                tv_sort.setTextColor(getResources().getColor(R.color.activity_condition_text));
                iv_sort.setBackgroundResource(R.mipmap.na_arrow_up);

                // Categories already loaded open at once. Otherwise getActivityType fetches them
                // and opens the popup from its onFinish after a successful load.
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
        }
    }


    /**
     * 初始化筛选条件
     */
    public void initCondition() {
        // Puts all three headers back to a down arrow and the inactive colour; it runs from the
        // popup dismiss listener.
        iv_sort.setBackgroundResource(R.mipmap.na_arrow_down);
        iv_sort_all.setBackgroundResource(R.mipmap.na_arrow_down);
        iv_screen.setBackgroundResource(R.mipmap.na_arrow_down);

        tv_sort.setTextColor(getResources().getColor(R.color.activity_condition_text2));
        tv_sort_all.setTextColor(getResources().getColor(R.color.activity_condition_text2));
        tv_screen.setTextColor(getResources().getColor(R.color.activity_condition_text2));

    }


    /*
     * 这是dialog筛选出来的数据的。并且将展现出来
     *
     * */
    public void showMyPop(ImageView iv_title, int index) {
        // Every handled index replaces this inflated view inside the switch below, so it is used
        // only if index matches no case.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);

        switch (index) {
            case CONDITION_SORT:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);
                // Category options appear in a grid inside the shared popup layout.
                GridView gv_condotopm = (GridView) view.findViewById(R.id.gv_condotopm);
                // Adapters are created once and reused, so the row picked last time stays
                // highlighted.
                if (sortConditionLVAdapter == null) {

                    sortConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, sortList);
                }
                gv_condotopm.setAdapter(sortConditionLVAdapter);
                sortConditionLVAdapter.notifyDataSetChanged();
                gv_condotopm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records the selection, stores a quoted label and id or clears both for
                        // row 0, and reloads. Dismissing the popup afterwards triggers the banner
                        // rebuild.
                        sortConditionLVAdapter.setIndex(position);
                        if (position == 0) {
                            sortCondition = "";
                            categoryId = 0;
                        } else {
                            sortCondition = "“" + sortList.get(position).getName() + "”";
                            categoryId = sortList.get(position).getId();
                        }
                        refresh();
                        popupWindow.dismiss();
                    }
                });
                break;

            case CONDITION_SORT_ALL:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition, null);
                // Sort options use the list view of the same layout that the category popup uses.
                ListView lv_condition_all = (ListView) view.findViewById(R.id.lv_condition);
                if (sortAllConditionLVAdapter == null) {
                    sortAllConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, sortAllList);
                }
                lv_condition_all.setAdapter(sortAllConditionLVAdapter);
                sortAllConditionLVAdapter.notifyDataSetChanged();
                lv_condition_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtils.v(position + "lv_condition_all");
                        sortAllConditionLVAdapter.setIndex(position);
                        if (position == 0) {
                            sortAllCondition = "";
                        } else {
                            sortAllCondition = "“" + sortAllList.get(position).getName() + "”";
                        }
                        // The row position itself becomes synthesis, e.g. "价格从低到高" at row 2 sends
                        // synthesis=2.
                        synthesis = position;
                        refresh();
                        popupWindow.dismiss();
                    }
                });
                break;
            case CONDITION_SCREEN:
                // Two-pane layout: the tab list (cost or time) sits on one side and the options of
                // the selected tab on the other.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_condition_two, null);
                final ListView lv_condition_screen = (ListView) view.findViewById(R.id.lv_type);//筛选里的类型
                final ListView lv_condition_screen_detail = (ListView) view.findViewById(R.id.lv_detail);//筛选里的各种内容
                if (activityConditionScreenAdapter == null) {
                    activityConditionScreenAdapter = new ActivityConditionScreenAdapter(getActivity(), R.layout.list_item_popwin_condition, screenList);
                }
                lv_condition_screen.setAdapter(activityConditionScreenAdapter);
                // The detail pane opens on whichever tab the screen adapter currently marks, so
                // reopening the popup returns to the last tab used.
                switch (activityConditionScreenAdapter.getIndex()) {
                    case 0:
                        if (screenCostConditionLVAdapter == null) {
                            screenCostConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, costList);
                            // A newly built cost or time adapter marks row 0 ("不限") as selected.
                            screenCostConditionLVAdapter.setIndex(0);
                        }
                        lv_condition_screen_detail.setAdapter(screenCostConditionLVAdapter);
                        lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                screenCostConditionLVAdapter.setIndex(position);
                                if (position == 0) {
                                    costScreen = "";
                                } else {
                                    costScreen = "“" + costList.get(position).getName() + "”";
                                }
                                // The cost row position becomes feeType; getNearbyActivity later
                                // maps 1 and 2 to the server values 1 and 0.
                                feeType= position;
                                refresh();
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
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                screenTimeConditionLVAdapter.setIndex(position);

                                if (position == 0) {
                                    timeScreen = "";
                                } else {
                                    timeScreen = "“" + timeList.get(position).getName() + "”";
                                }
                                // The time row position becomes sifting and is sent unchanged,
                                // e.g. "今天" sends sifting=1.
                                sifting = position;
                                refresh();
                                popupWindow.dismiss();
                            }
                        });
                        break;
                }
                // Switching tabs swaps the detail adapter and its click handler. The handlers
                // repeat the ones above, so an option behaves the same whichever way its tab was
                // reached.
                lv_condition_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        activityConditionScreenAdapter.setIndex(position);

                        switch (position) {
                            case 0:
                                if (screenCostConditionLVAdapter == null) {
                                    screenCostConditionLVAdapter = new ActivityConditionLVAdapter(getActivity(), R.layout.list_item_popwin_condition, costList);
                                    screenCostConditionLVAdapter.setIndex(0);
                                }
                                lv_condition_screen_detail.setAdapter(screenCostConditionLVAdapter);
                                lv_condition_screen_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        screenCostConditionLVAdapter.setIndex(position);
                                        if (position == 0) {
                                            costScreen = "";
                                        } else {
                                            costScreen = "“" + costList.get(position).getName() + "”";
                                        }
                                        feeType = position;
                                        refresh();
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
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        screenTimeConditionLVAdapter.setIndex(position);

                                        if (position == 0) {
                                            timeScreen = "";
                                        } else {
                                            timeScreen = "“" + timeList.get(position).getName() + "”";
                                        }
                                        sifting = position;
                                        refresh();
                                        popupWindow.dismiss();

                                    }
                                });
                                break;
                        }


                        // Redraws the tab list so the newly marked tab shows as selected.
                        activityConditionScreenAdapter.notifyDataSetChanged();
                    }
                });
        }
        // The first call creates the popup, anchors it to iv_title and registers the dismiss
        // listener. Later calls keep the popup and only replace its content.
        if (popupWindow == null) {
            popupWindow = new MyPop(view, getActivity(), iv_title);
            popupWindow.getMyPop().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On every dismiss, the headers are restored and the banner is rebuilt from
                    // the label fields that were just set.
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
     * Joins the non-empty labels after a hint text and colours each label red. The banner is
     * hidden when all four labels are empty.
     */
    public void initSelectedCondition() {
        if (sortCondition.equals("") && sortAllCondition.equals("") && timeScreen.equals("") && costScreen.equals("")) {
            ll_selected_condition.setVisibility(View.GONE);
        } else {
            List<String> selectedConditionList = new ArrayList<>();
            String selectedCondition = getResources().getString(R.string.activity_selected_condition_hint);
            if (!sortCondition.equals("")) {
                // Each chosen label is followed by " + "; the last separator is cut off below.
                selectedCondition += sortCondition + " + ";
            }
            if (!sortAllCondition.equals("")) {
                selectedCondition += sortAllCondition + " + ";
            }

            if (!timeScreen.equals("")) {
                selectedCondition += timeScreen + " + ";
            }

            if (!costScreen.equals("")) {
                selectedCondition += costScreen + " + ";
            }
            // Drops the trailing 3-character " + ". Example: hint + "“今天” + “免费” + " becomes hint
            // + "“今天” + “免费”".
            selectedCondition = selectedCondition.substring(0, selectedCondition.length() - 3);
            stringBuilder = new SpannableStringBuilder(selectedCondition);
            if (!sortCondition.equals("")) {
                CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                // The span covers the first place the label text occurs in the joined string.
                int start = selectedCondition.indexOf(sortCondition);
                int end = start + sortCondition.length();
                stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!sortAllCondition.equals("")) {
                CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                int start = selectedCondition.indexOf(sortAllCondition);
                int end = start + sortAllCondition.length();
                stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!timeScreen.equals("")) {
                CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                int start = selectedCondition.indexOf(timeScreen);
                int end = start + timeScreen.length();
                stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!costScreen.equals("")) {
                CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.activity_near_red_text_color));
                int start = selectedCondition.indexOf(costScreen);
                int end = start + costScreen.length();
                stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_selected_condition.setText(stringBuilder);
            ll_selected_condition.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the activity categories behind a progress dialog. Success appends them after the "不限"
     * entry and sets sortFlag.
     */
    public void getActivityType() {
        String url = Urls.SERVER_URL + Urls.GET_ACTIVITY_TYPES;

        HttpRequst.post(getActivity(), url, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(getResources().getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtils.v(response);
                    ActivityTypeResult activityTypeResult = JSONUtils.getGson().fromJson(response, ActivityTypeResult.class);
                    if (activityTypeResult.getCode() == 0) {
                        // Appended after the existing entries; sortFlag then blocks a second
                        // fetch, so the categories are not added twice.
                        sortList.addAll(activityTypeResult.getData());
                        sortFlag = true;
                    } else if (activityTypeResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(activityTypeResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Opens the category popup only after a successful load. After a failure sortFlag
                // stays false, so the next tap fetches the categories again.
                if (sortFlag) {
                    showMyPop(iv_title_line, CONDITION_SORT);
                }
            }
        });
    }

    //进入活动详情
    @ItemClick(R.id.lv_nearby_activity)//这是fragment_activity里面的listview注入的点击事件。
    void atOnClick(int position) {
        // The clicked position indexes nearbyActivityList directly, and that item's activityId is
        // passed to the detail screen as the "activityId" extra.
        ActivityDetailActivity_.intent(getActivity()).extra("activityId", nearbyActivityList.get(position).getActivityId()).start();
    }
}
