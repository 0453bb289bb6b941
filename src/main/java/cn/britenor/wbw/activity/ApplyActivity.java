/*
 * Lets the user pick a date on a swipeable month calendar, choose one meal package offered on that
 * date, set a quantity and go on to payment. Meal data for the shown month is fetched into amMap,
 * and its date keys become CustomDate marks for the three reused calendar cards. Tapping a date
 * filters amMap into amList for the list. The cards call back through clickDate, changeDate and
 * updateClickDate, and a month change refetches and rebuilds both lists. The selection fields are
 * set together on an item tap and cleared together by setInitNull.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.ApplyAdapter;
import cn.britenor.wbw.entity.ActivityMealItems;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ActivityMealItemsResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.calendar.ApplyCalendarCard;
import cn.britenor.wbw.widget.calendar.CalendarViewAdapter;
import cn.britenor.wbw.widget.calendar.CustomDate;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_apply)
public class ApplyActivity extends BaseActivity implements ApplyCalendarCard.OnCellClickListener{

    @ViewById
    ViewPager mViewPager;
    @ViewById
    TextView tv_date_time;
    @ViewById
    TextView monthText;
    @ViewById
    TextView tv_choose_date;
    @ViewById
    ImageView iv_reduce;
    @ViewById
    EditText et_num;
    @ViewById
    ImageView iv_add;
    @ViewById
    TextView tv_allprice;
    @ViewById
    ListView  lv_apply;
    @ViewById
    TextView tv_information;


    /**
     * activityId and title arrive as intent extras and are passed unchanged to the server request
     * and to PayActivity.
     */
    @Extra
    int activityId;

    @Extra
    String title;
    private String goodName;

    /**
     * amList is the same list object handed to ApplyAdapter, so it is cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private List<ActivityMealItems> amList;
    private ApplyAdapter applyAdapter;
    /**
     * Unit price of the selected meal; null means no meal is selected, which the quantity buttons
     * check before redrawing the total.
     */
    private Float allPrice;

    /**
     * Server data collected from responses: each map links a date key, parsed later as yyyy-MM-dd,
     * to the meals offered that day.
     */
    private List<Map<String, ArrayList<ActivityMealItems>>> amMap;
    private String dayTime;
    private String activityDate;
    private String activityDateShow;
    private String yearTime;

    /**
     * Order matters: initActivityMealItems creates clickDateList before initCalendar hands it to
     * the middle card, and the request it starts reads views only in onFinish, after initCalendar
     * has built them.
     */
    @AfterViews
    void init() {
        initNum();
        initActivityMealItems();
        initCalendar();
    }

    @Click(value = {R.id.ib_back, R.id.iv_reduce, R.id.iv_add, R.id.tv_now_apply})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // The decrement is clamped so quantity never drops below 1, e.g. 1 becomes 0 and is
            // set back to 1; the total is redrawn only while a meal is selected.
            case R.id.iv_reduce:
                num--;
                if (num <= 1) {
                    num = 1;
                }
                et_num.setText(num + "");
                initAddReduce();
                if (allPrice!=null){
                    tv_allprice.setText("总价" + (allPrice*num )+ "元");
                }

                break;
            case R.id.iv_add:
                num++;
                et_num.setText(num + "");
                initAddReduce();
                if (allPrice!=null){
                    tv_allprice.setText("总价" + (allPrice*num )+ "元");
                }

                break;

            // mealId is set only in onItemClick, together with allPrice, so a non-null mealId
            // means allPrice is also set for the price product below.
            case R.id.tv_now_apply:
                if (mealId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("activityId", activityId);
                    bundle.putInt("activityMealId", mealId);
                    bundle.putString("activityDate", activityDate);
                    bundle.putString("activityDateShow", activityDateShow);

                    bundle.putInt("amount", num);
                    bundle.putInt("orderType", 0);
                    // price is the total, not the unit price: a unit price of 50.0 with amount 3
                    // gives 150.0.
                    bundle.putFloat("price", allPrice * num);
                    bundle.putString("goodName", goodName);
                    bundle.putString("title", title);
                    Intent intent = PayActivity_.intent(this).get().putExtras(bundle);
                    startActivity(intent);
                } else {
                    showMessage("请选择活动套餐");
                }
                break;

        }
    }

    /**
     * The first call creates the lists; later calls come from a month change and empty them so the
     * new month's data is not mixed with the old.
     */
    private void initActivityMealItems() {

        if (amMap == null) {
            amMap = new ArrayList<>();
        } else {
            page = 1;
            amMap.clear();
        }
        if (clickDateList == null) {
            clickDateList = new ArrayList<>();
        } else {
            clickDateList.clear();
        }
        getAcMealItems();
    }

    /**
     * Rebuilds the visible meal list for clickDate by comparing it with every date key in amMap
     * using equals, so the key text must match clickDate exactly. Any earlier selection is dropped
     * and every item unmarked because the rows have changed.
     */
    private void setAmAdapter() {
        if (amList == null) {
            amList = new ArrayList<>();
        } else {
            amList.clear();
        }
        for (Map<String, ArrayList<ActivityMealItems>> map : amMap) {

            if (amMap != null) {
                for (Map.Entry<String, ArrayList<ActivityMealItems>> entry : map.entrySet()) {
                    if (entry.getKey().equals(clickDate)) {
                        amList.addAll(entry.getValue());
                    }
                }
            }
        }
        setInitNull();
        for (ActivityMealItems items : amList) {
            items.setChoose(false);
        }


        // The adapter is created on the first fill only; after that the same amList is refreshed.
        if (applyAdapter == null) {
            applyAdapter = new ApplyAdapter(this, R.layout.apply_list_item, amList);
            lv_apply.setAdapter(applyAdapter);
        } else {
            applyAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Clears every selection field at once so a meal from an old list cannot be sent to payment
     * after the list changes.
     */
    private void setInitNull() {
        mealId = null;
        allPrice = null;
        goodName = null;
        activityDate = null;
        activityDateShow = null;

    }


    /**
     * Makes the tapped row the only chosen one and derives the date strings sent to payment from
     * it.
     */
    @ItemClick(R.id.lv_apply)
    void onItemClick(final int position) {

        setInitNull();
        for (ActivityMealItems activityMealItems : amList) {
            activityMealItems.setChoose(false);
        }


        amList.get(position).setChoose(true);
        allPrice = amList.get(position).getPrice();
        mealId = amList.get(position).getMealId();
        goodName = amList.get(position).getMealName();
        // The Chinese month and day markers become separators: getDate "10月5日" becomes "10-5 ".
        yearTime = amList.get(position).getDate().replace("月","-");
        yearTime = yearTime.replace("日"," ");
        // Only the part of getActivityDate before the first "-" is kept: with mYear 2015 and
        // getActivityDate "A-B", activityDate is "2015-10-5 A" while activityDateShow keeps the
        // full "2015-10-5 A-B".
        dayTime = amList.get(position).getActivityDate().split("-")[0];
        activityDate = mYear + "-" + yearTime + dayTime;
        activityDateShow = mYear + "-" + yearTime + amList.get(position).getActivityDate();
        tv_allprice.setText("总价" + (allPrice * num) + "元");
        applyAdapter.notifyDataSetChanged();
    }

    /**
     * Requests this activity's meals for month mDate. On the first call from init mDate has not
     * been set yet; updateClickDate later sets it to "year-month".
     */
    private void getAcMealItems() {


        String url = Urls.SERVER_URL + Urls.ACTIVITY_GET_ACTIVITY_MEALITEMS;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("activityId", activityId);
        params.put("date", mDate);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // flag is reset for each request and set only when a code 0 response carries data,
                // so onFinish rebuilds the calendar marks only after a usable response.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    ActivityMealItemsResult result = JSONUtils.getGson().fromJson(responseBody, ActivityMealItemsResult.class);
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;

                            amMap.addAll(result.getData());
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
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
                if (flag) {
                    try {
                        // Each date key is parsed with sdf and split into a CustomDate;
                        // Calendar.MONTH counts from zero, hence the +1, so "2015-10-05" gives
                        // year 2015, month 10, day 5.
                        for (Map<String, ArrayList<ActivityMealItems>> map : amMap) {
                            for (Map.Entry<String, ArrayList<ActivityMealItems>> entry : map.entrySet()) {
                                CustomDate cuDate = new CustomDate();

                                Date date = sdf.parse(entry.getKey());
                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                cuDate.setYear(c.get(Calendar.YEAR));
                                cuDate.setMonth(c.get(Calendar.MONTH) + 1);
                                cuDate.setDay(c.get(Calendar.DAY_OF_MONTH));
                                clickDateList.add(cuDate);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All three cards get the same list so whichever card is on screen marks the
                    // dates that have meals.
                    if (clickDateList != null) {
                        for (int i = 0; i < 3; i++) {
                            views[i].setClickDateList(clickDateList);
                        }
                    }
                    // Only on the first successful load is the first available date selected
                    // automatically and its meals shown; the loop body acts for index 0 alone. An
                    // empty list leaves clickDate unchanged and flagFrist still true.
                    if (flagFrist) {
                        for (int i = 0; i < clickDateList.size(); i++) {
                            if (i == 0) {
                                // clickDate uses unpadded numbers, e.g. 2015-10-5, the same format
                                // the clickDate callback builds.
                                clickDate = clickDateList.get(i).getYear() + "-" + clickDateList.get(i).month + "-" + clickDateList.get(i).getDay();
                                setAmAdapter();
                                flagFrist = false;

                            }
                        }
                    }
                }
            }

        });
    }


    private CalendarViewAdapter<ApplyCalendarCard> adapter;
    private ApplyCalendarCard[] views;
    private ApplyCalendarCard[] mShowViews;
    /**
     * Must equal the page passed to setCurrentItem in setViewPager, so the first page change is
     * compared with the real starting page to find the swipe direction.
     */
    private int mCurrentIndex = 498;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    private int mYear;
    private String mDate;
    private int num = 1;
    private Integer mealId;
    private boolean loadType = false;
    private boolean flagFrist = true;
    private String oldDate = "2015-10";
    private String clickDate = "";
    private List<CustomDate> clickDateList;
    private boolean flag;
    private int page = 1;

    private void initCalendar() {

        // Only three card views exist; the pager reuses them for all its positions (see
        // updateCalendarView).
        views = new ApplyCalendarCard[3];

        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                views[i] = new ApplyCalendarCard(this, this, clickDateList);
            } else {
                views[i] = new ApplyCalendarCard(this, this);
            }
        }
        adapter = new CalendarViewAdapter<>(views);

        setViewPager();
    }

    /**
     * Pattern used in onFinish to parse the date keys of amMap.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        // Starting at page 498 leaves 498 pages to swipe back through.
        mViewPager.setCurrentItem(498);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                measureDirection(position);
                updateCalendarView(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }


    /**
     * Called by a card when the user taps a date: shows it, stores it as clickDate and its year as
     * mYear, and refilters the meal list.
     */
    @Override
    public void clickDate(CustomDate date) {//调用接口，获得所选中的日期
        tv_choose_date.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay());

        clickDate = date.getYear() + "-" + date.month + "-" + date.getDay();
        mYear = date.getYear();
        setAmAdapter();

    }

    /**
     * Called when the shown month changes; the chosen-date label is filled only while it is still
     * empty, so a date the user picked earlier stays shown.
     */
    @Override
    public void changeDate(CustomDate date) {//改变日期，同上
        if (tv_choose_date.getText().toString().equals("")) {
            tv_choose_date.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        }
        monthText.setText(date.getYear() + "年" + date.month + "月");
        mYear = date.getYear();
    }

    /**
     * Called with the month now shown; year 2015 month 10 gives mDate "2015-10", then that month's
     * meals are fetched again and the lists rebuilt.
     */
    @Override
    public void updateClickDate(CustomDate mShowDate) {
        mDate = mShowDate.getYear() + "-" + mShowDate.month;
        initActivityMealItems();
    }


    /**
     * Compares the new page with the previous one; an equal position leaves mDirection at
     * NO_SILDE, since updateCalendarView resets it after every update.
     */
    private void measureDirection(int position) {

        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;

        }
        mCurrentIndex = position;

    }

    /**
     * The card for a page is position % 3, e.g. page 499 uses card 1; it moves its month forward
     * on a right swipe and back on a left one.
     */
    private void updateCalendarView(int position) {
        mShowViews = adapter.getAllItems();
        if (mDirection == SildeDirection.RIGHT) {
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        mDirection = SildeDirection.NO_SILDE;

    }


    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    public void initNum() {


        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only text accepted by CheckFormat.numberInt is parsed; a value below 1 is forced
                // back to 1, and that setText fires this watcher again with "1".
                if (CheckFormat.numberInt(s.toString())) {
                    num = Integer.valueOf(s.toString());
                    if (num < 1) {
                        num = 1;
                        et_num.setText(1 + "");
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field resets the quantity to 1 instead of leaving it blank; the
                // reduce button state is refreshed after every edit.
                if (s.toString() == null || s.toString().equals("")) {
                    num = 1;
                    et_num.setText(1 + "");
                }

                initAddReduce();

            }
        });


    }

    /**
     * The reduce button is disabled at quantity 1 so the count cannot be lowered through it.
     */
    public void initAddReduce() {
        if (num <= 1) {
            iv_reduce.setEnabled(false);
        } else {
            iv_reduce.setEnabled(true);
        }
    }

}
