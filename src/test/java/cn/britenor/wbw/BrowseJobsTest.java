/*
 * Robolectric tests for the main screen's home tab and nearby tab, run against the shared stub
 * server. home() builds MainActivity and waits for the hot list, and most tests start there.
 * home() keeps the activity in main, so next(main) and fragment() can read what it starts and
 * holds. nearby() goes on from home to the nearby tab. Some tests hold the server's monitor or
 * stop it and put a 503 server on its port; those that add activities with ids from 100 remove
 * them in finally, so later tests see the usual data. count, fragment, pop and pick read lists,
 * fragments and the latest popup window.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.SelectAddressActivity_;
import cn.britenor.wbw.activity.TypeChooseActivity_;
import cn.britenor.wbw.fragment.ActivityFragment_;
import cn.britenor.wbw.fragment.HomeFragment_;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ADView;
import cn.britenor.wbw.widget.MyScrollView;
import cn.britenor.wbw.widget.calendar.CalendarCard;
import cn.britenor.wbw.widget.calendar.CalendarViewAdapter;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-15: the home tab (ads, hot, interests, calendar, city) and the nearby activities with their filters. */
public class BrowseJobsTest extends AppTest {

    /**
     * Set by home() and by the loading test. fragment() and next(main) read it, so it must be
     * built before either is called.
     */
    private MainActivity_ main;

    private View home() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        // The view of the home fragment inside main, found by type.
        View home = fragment(HomeFragment_.class).getView();
        waitFor(() -> count(home, R.id.lv_hot) > 0);
        return home;
    }

    @Test
    public void homeShowsTheCityTheTurningAdsAndTheHotActivitiesOfTheCity() throws Exception {
        View home = home();
        assertEquals("深圳市", text(home.findViewById(R.id.tv_citys)));
        View hot = home.findViewById(R.id.lv_hot);
        // Only two hot activities belong to the default city; the third listed here is elsewhere.
        assertEquals(2, count(home, R.id.lv_hot));
        assertTrue(shows(hot, "梧桐山徒步") && shows(hot, "亲子烘焙课堂") && !shows(hot, "白云山摄影行"));

        ViewPager ads = ((ADView) home.findViewById(R.id.adView)).getVp();
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
        assertEquals(0, ads.getCurrentItem());
        // Four seconds of shadow clock time are enough for the ad pager to turn on its own to page
        // 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        waitFor(() -> ads.getCurrentItem() == 1);
        // A down and an up ten pixels apart, 10 ms later, count as a tap on the current ad. The
        // tap opens the detail of ad 1's activity.
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 110, 50, 0));
        Intent detail = next(main);
        assertEquals(ActivityDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.ads.get(1).activityId, detail.getIntExtra("activityId", 0));

        ((ViewGroup) hot).getChildAt(0).performClick();
        assertEquals(1, next(main).getIntExtra("activityId", 0));
    }

    @Test
    public void myInterestsShowTheActivitiesOfTheTypesChosen() throws Exception {
        login("13800000001", "123456");
        View home = home();
        AdapterView<?> list = home.findViewById(R.id.lv_attention_hot);
        // Before any change, the logged-in user's interests list shows 5 activities.
        waitFor(() -> count(home, R.id.lv_attention_hot) == 5);
        home.findViewById(R.id.ll_mine_attention).performClick();
        Intent choose = next(main);
        Activity types = Robolectric.buildActivity(TypeChooseActivity_.class, choose).setup().visible().get();
        View tags = types.findViewById(R.id.tcl_container);
        waitFor(() -> shows(tags, "聚会"));
        // Each tapped type tag is one hobby the server stores, giving ids 1, 3 and 5.
        for (String type : new String[]{"户外运动", "美食", "聚会"}) {
            clickText(tags, type);
        }
        types.findViewById(R.id.btn_go_on).performClick();
        waitFor(types::isFinishing);
        assertEquals(Arrays.asList(1, 3, 5), server.users.get(1).hobbies);
        // The result is forwarded by hand, since the type screen was built on its own.
        shadowOf(main).receiveResult(choose, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // Waits for the reload: 4 rows, with the activity of an unchosen type gone.
        waitFor(() -> count(home, R.id.lv_attention_hot) == 4 && !shows(list, "亲子烘焙课堂"));
        assertTrue(shows(list, "城市夜跑") && shows(list, "桌游之夜"));
        // Position 1 and id 1 open activity 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(3, next(main).getIntExtra("activityId", 0));
    }

    @Test
    public void loggedOutTheInterestsButtonAsksForALogin() throws Exception {
        home().findViewById(R.id.ll_mine_attention).performClick();
        // Logged out, the interests button shows a login dialog instead of the type screen; its
        // positive button opens the login screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请先登录", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void tappingADayOfTheCalendarListsThatDaysActivities() throws Exception {
        View home = home();
        home.findViewById(R.id.ll_calendar).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_calendar_list).getVisibility());
        // Picks a day three days off within this month: three ahead if that stays in the month,
        // else three back, so the tap lands on the card shown. On the 30th of a 31-day month, it
        // picks the 27th.
        LocalDate today = LocalDate.now(), day = today.plusDays(3).getMonth() == today.getMonth() ? today.plusDays(3) : today.minusDays(3);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(home.findViewById(R.id.monthText)));
        ViewPager pager = home.findViewById(R.id.mViewPager);
        LocalDate later = today.plusMonths(1);
        // One page forward shows next month, and one page back returns to this month.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(later.getYear() + "年" + later.getMonthValue() + "月", text(home.findViewById(R.id.monthText)));
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(home.findViewById(R.id.monthText)));
        // The adapter keeps three cards that the pager reuses, so page index mod 3 finds the card
        // on show.
        CalendarCard card = ((CalendarViewAdapter<CalendarCard>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
        // Cell coordinates scale with the card's size, so its layout must be done first.
        waitFor(() -> card.getWidth() > 0);
        // Same Sunday-first cell index as in the apply test: a month starting on Saturday (6) puts
        // the 4th at 6 + 3 = 9, row 1, column 2.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 0.5f) * card.getHeight() / 6;
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), text(home.findViewById(R.id.tv_choose_date)));
        assertEquals("向上拉查看活动", toast());
        AdapterView<?> list = home.findViewById(R.id.lv_calendar);
        // Waits for the rows of the tapped day, which include this activity and come to at most
        // two.
        waitFor(() -> shows(list, "桌游之夜") && count(home, R.id.lv_calendar) <= 2);
        assertFalse(shows(list, "城市夜跑"));
        // A row of the day list opens the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ActivityDetailActivity_.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void whileTheHomeListsLoadTheirLoadingRowsShowAndTappingThemOpensNothing() throws Exception {
        View home;
        ListView hobbies, days;
        // Holding the server keeps its answers back, so both lists stay loading.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
            home = fragment(HomeFragment_.class).getView();
            hobbies = home.findViewById(R.id.lv_attention_hot);
            days = home.findViewById(R.id.lv_calendar);
            // While replies are held back, each list has one footer loading row, and the interests
            // list shows only that row.
            waitFor(() -> hobbies.getFooterViewsCount() == 1 && days.getFooterViewsCount() == 1 && hobbies.getChildCount() == 1);
            // A tap on the loading row, which should open nothing.
            tap(hobbies, hobbies.getChildAt(0));
            // Switches the home tab to the calendar list, whose only row is its loading row.
            home.findViewById(R.id.ll_calendar).performClick();
            waitFor(() -> days.getChildCount() == 1);
            assertSame(hobbies, hobbies.getChildAt(0).getParent());
            tap(days, days.getChildAt(0));
            // Neither tap started an activity.
            assertNull(next(main));
        }
        // Once the monitor is released, both lists load and drop their loading footers.
        waitFor(() -> count(home, R.id.lv_calendar) > 0 && count(home, R.id.lv_attention_hot) == 5
                && days.getFooterViewsCount() == 0 && hobbies.getFooterViewsCount() == 0);
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheNextScrollToTheBottom() throws Exception {
        // Kept so the 503 server and the restarted stub server can take the same address.
        int port = server.port();
        HttpServer down = null;
        moreActivities();
        try {
            View home = home();
            MyScrollView scroll = home.findViewById(R.id.sc_sv_homescroll);
            // The first page of each list holds 10 rows.
            waitFor(() -> count(home, R.id.lv_attention_hot) == 10 && count(home, R.id.lv_calendar) == 10);
            server.stop();
            // Requests for the next page now fail at once with 503.
            down = unavailable(port);
            // Scrolling to the bottom asks for the next page of the list on show, which fails with
            // the network-error toast.
            toBottom(scroll);
            waitForToast(app().getString(R.string.network_error));
            home.findViewById(R.id.ll_calendar).performClick();
            // Resetting toasts makes the second wait see a new toast, not the first one.
            ShadowToast.reset();
            toBottom(scroll);
            waitForToast(app().getString(R.string.network_error));
            // After the failure, the calendar list has no loading footer left.
            assertEquals(0, ((ListView) home.findViewById(R.id.lv_calendar)).getFooterViewsCount());

            down.stop(0);
            down = null;
            // The new server starts without the added activities, so they are added again.
            server = StubServer.start(port);
            moreActivities();
            // The same scroll now loads the page that failed, taking the day list past 10.
            toBottom(scroll);
            waitFor(() -> count(home, R.id.lv_calendar) > 10);
            home.findViewById(R.id.ll_hot).performClick();
            toBottom(scroll);
            // 14 rows: the 5 interests listed before plus the 9 added ones.
            waitFor(() -> count(home, R.id.lv_attention_hot) == 14);
        } finally {
            // If the test stopped while the 503 server held the port, this frees the port and
            // starts the stub server again for later tests.
            if (down != null) {
                down.stop(0);
                server = StubServer.start(port);
            }
            // Drops the activities added with ids from 100, so other tests see the usual counts.
            server.activities.keySet().removeIf(id -> id >= 100);
        }
    }

    /** A server at the port that answers every request at once with 503 Service Unavailable, which the app's client does not retry. */
    private static HttpServer unavailable(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            // A length of -1 sends the 503 with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        http.start();
        return http;
    }

    /** Nine more activities in the city, each held today, so that the interests and the day's list take two pages. */
    private static void moreActivities() {
        for (int i = 0; i < 9; i++) {
            StubServer.Activity a = new StubServer.Activity();
            a.activityId = 100 + i;
            a.typeId = 2;
            a.city = "深圳";
            a.title = "周末读书会" + i;
            StubServer.Meal m = new StubServer.Meal();
            m.activityId = a.activityId;
            m.date = LocalDate.now();
            a.meals.add(m);
            server.activities.put(a.activityId, a);
        }
    }

    private static void toBottom(MyScrollView scroll) {
        // Going to the top first makes each call a fresh move to the bottom, even if the view was
        // already there.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
    }

    /** Taps a row of the list as a finger does, and lets what the tap starts run. */
    private static void tap(ListView list, View row) throws Exception {
        // Centre of the row, in the list's own coordinates, where the touch events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Waits until the clock is 500 ms past now, so whatever the tap posts can run before the
        // caller checks.
        long end = SystemClock.uptimeMillis() + 500;
        waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    @Test
    public void aCityPickedFromTheListReloadsHome() throws Exception {
        View home = home();
        home.findViewById(R.id.tv_citys).performClick();
        Intent pick = next(main);
        assertEquals(SelectAddressActivity_.class.getName(), pick.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectAddressActivity_.class, pick).setup().visible().get();
        AdapterView<?> provinces = select.findViewById(R.id.lv_province), cities = select.findViewById(R.id.lv_city);
        // The view can be null because selection is read from the position; 2 is the third
        // province.
        provinces.performItemClick(null, 2, 2);
        assertEquals("广东省", text(select.findViewById(R.id.tv_province)));
        assertEquals(View.VISIBLE, cities.getVisibility());
        cities.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        // Result code 1 is passed on to main as received.
        assertEquals(1, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(pick, 1, shadowOf(select).getResultIntent());
        assertEquals("广州市", text(home.findViewById(R.id.tv_citys)));
        // The picked city is also saved in preferences under location_city.
        assertEquals("广州市", PreferencesUtils.getString(main, "location_city"));
        // The hot list reloads for the new city, leaving a single row.
        waitFor(() -> count(home, R.id.lv_hot) == 1 && shows(home.findViewById(R.id.lv_hot), "白云山摄影行"));
    }

    @Test
    public void backFromTheCityListKeepsTheCity() throws Exception {
        View home = home();
        home.findViewById(R.id.tv_citys).performClick();
        Activity select = Robolectric.buildActivity(SelectAddressActivity_.class, next(main)).setup().get();
        select.findViewById(R.id.ib_back).performClick();
        assertTrue(select.isFinishing());
        // Back leaves the result as canceled, so main gets no new city.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }

    private View nearby() throws Exception {
        home();
        main.findViewById(R.id.fl_search).performClick();
        // Waits for the nearby fragment to exist and to list at least 6 rows.
        waitFor(() -> fragment(ActivityFragment_.class) != null && count(fragment(ActivityFragment_.class).getView(), R.id.lv_nearby_activity) >= 6);
        return fragment(ActivityFragment_.class).getView();
    }

    @Test
    public void nearbyActivitiesComeNearestFirst() throws Exception {
        View tab = nearby();
        AdapterView<?> list = tab.findViewById(R.id.lv_nearby_activity);
        // With no filter, every activity on the server is listed.
        assertEquals(server.activities.size(), count(tab, R.id.lv_nearby_activity));
        // The nearest activity, at 3.8 km, comes first.
        assertTrue(shows(list.getChildAt(0), "桌游之夜") && shows(list.getChildAt(0), "距离：3.8km"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(4, next(main).getIntExtra("activityId", 0));
    }

    @Test
    public void filtersNarrowAndSortTheNearbyListAndNoLimitClearsThem() throws Exception {
        View tab = nearby();
        AdapterView<?> list = tab.findViewById(R.id.lv_nearby_activity);
        tab.findViewById(R.id.rl_sort).performClick();
        // Waits for the popup to open with its 6 type choices.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && pop(R.id.gv_condotopm).getAdapter().getCount() == 6);
        // Type 1 leaves 2 activities and adds that type to the label.
        pick(R.id.gv_condotopm, 1);
        waitFor(() -> count(tab, R.id.lv_nearby_activity) == 2);
        assertTrue(shows(tab.findViewById(R.id.tv_selected_condition), "“户外运动”"));

        tab.findViewById(R.id.rl_sort_all).performClick();
        // Sort choice 3 reorders the same 2 rows.
        pick(R.id.lv_condition, 3);
        waitFor(() -> count(tab, R.id.lv_nearby_activity) == 2 && shows(list.getChildAt(0), "梧桐山徒步"));

        tab.findViewById(R.id.rl_screen).performClick();
        // Screen choice 2 narrows the list to one, and the label joins all three choices with " +
        // ".
        pick(R.id.lv_detail, 2);
        waitFor(() -> count(tab, R.id.lv_nearby_activity) == 1 && shows(list, "城市夜跑"));
        assertEquals("已选条件：“户外运动” + “价格从高到低” + “免费”", text(tab.findViewById(R.id.tv_selected_condition)));

        tab.findViewById(R.id.rl_sort).performClick();
        // Clearing the type keeps the other two filters, so the same single row remains.
        pick(R.id.gv_condotopm, 0);
        waitFor(() -> count(tab, R.id.lv_nearby_activity) == 1 && shows(list, "城市夜跑"));
        tab.findViewById(R.id.rl_screen).performClick();
        // Clearing the screen filter shows all activities again, still in sort choice 3 order.
        pick(R.id.lv_detail, 0);
        waitFor(() -> count(tab, R.id.lv_nearby_activity) == server.activities.size() && shows(list.getChildAt(0), "亲子烘焙课堂"));
        tab.findViewById(R.id.rl_sort_all).performClick();
        // Sort choice 0 restores nearest first; with no filter left, the label row is hidden.
        pick(R.id.lv_condition, 0);
        waitFor(() -> shows(list.getChildAt(0), "桌游之夜"));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_selected_condition).getVisibility());
    }

    @Test
    public void tappingTheLoadingRowOfTheNearbyListOpensNothing() throws Exception {
        moreActivities();
        try {
            View tab = nearby();
            ListView list = tab.findViewById(R.id.lv_nearby_activity);
            // The added activities make a second page, so a loading footer shows.
            waitFor(() -> list.getFooterViewsCount() == 1);
            // Holding the server keeps the next page from arriving while the loading row is
            // tapped.
            synchronized (server) {
                list.smoothScrollToPosition(list.getCount() - 1);
                waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
                tap(list, list.getChildAt(list.getChildCount() - 1));
                assertNull(next(main));
            }
            // After release, the list loads every activity.
            waitFor(() -> count(tab, R.id.lv_nearby_activity) == server.activities.size());
        } finally {
            server.activities.keySet().removeIf(id -> id >= 100);
        }
    }

    private static AdapterView<?> pop(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup must be open on screen, or the filter pick would act on a closed one.
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    private static void pick(int id, int position) {
        // The position doubles as the id, and no row view is passed.
        pop(id).performItemClick(null, position, position);
    }

    private Fragment fragment(Class<?> type) {
        // Returns the first fragment of the given type, or null if main holds none yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static int count(View root, int listId) {
        ListView list = root.findViewById(listId);
        // With footers, ListView's adapter is a wrapper whose count includes the footer rows, so
        // subtracting them leaves data rows. A missing adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
