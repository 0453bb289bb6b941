/*
 * Runs the search screen end to end. A tap on the home fragment's search field or on the website
 * fragment's search icon starts the search activity. Typing and pressing the search button starts
 * the result activity with a type extra: 0 for activities, 1 for net dots. The before method
 * empties the search history table, because the tests count its rows. History handling is checked
 * by cycling the search controller through pause and resume around repeated searches, then
 * clicking and clearing the history.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.MyApplication;
import cn.britenor.wbw.activity.SearchFunActivity_;
import cn.britenor.wbw.activity.SearchResultActivity_;
import cn.britenor.wbw.dao.SearchHistoryDao;
import cn.britenor.wbw.fragment.HomeFragment_;
import cn.britenor.wbw.fragment.WebsiteFragment_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 17: search activities (from home) or net dots (from the website tab), keeping the history. */
public class SearchJobsTest extends AppTest {

    /** The history lives in one database the application keeps open from test to test. */
    @Before
    public void noHistory() {
        // Without this, a row left by an earlier test would make the history count checks fail.
        MyApplication.getDaoSession(app()).getSearchHistoryDao().deleteAll();
    }

    @Test
    public void aSearchFromHomeIsKeptOnceInTheHistoryAndListsTheMatchingActivities() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        fragment(main, HomeFragment_.class).getView().findViewById(R.id.tv_search_content).performClick();
        Intent toSearch = next(main);
        ActivityController<SearchFunActivity_> c = Robolectric.buildActivity(SearchFunActivity_.class, toSearch).setup().visible();
        SearchFunActivity_ search = c.get();
        EditText box = search.findViewById(R.id.et_search);
        // With an empty box the button shows the cancel label. It switches to the search label
        // once text is typed, and the clear button appears.
        assertEquals("取消", text(search.findViewById(R.id.tv_search)));
        box.setText("夜跑");
        assertEquals("搜索", text(search.findViewById(R.id.tv_search)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ib_delete).getVisibility());
        search.findViewById(R.id.tv_search).performClick();
        // results checks that the type extra is 0, so a search started from home lists activities.
        Activity result = results(next(search), 0);
        AdapterView<?> list = result.findViewById(R.id.lv_search_result);
        assertTrue(shows(list, "城市夜跑") && shows(list, "户外运动") && !shows(list, "梧桐山徒步"));
        // The first row must open the detail of activity 3, the one matching the keyword.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = next(result);
        assertEquals(ActivityDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("activityId", 0));

        // The screen goes through pause and resume around a second search for the same keyword. A
        // count of 1 afterwards shows that a repeated keyword is not stored twice.
        c.pause().resume();
        box.setText("夜跑");
        search.findViewById(R.id.tv_search).performClick();
        assertNotNull(next(search));
        c.pause().resume();
        SearchHistoryDao dao = MyApplication.getDaoSession(search).getSearchHistoryDao();
        assertEquals(1, dao.count());
        ListView history = search.findViewById(R.id.lv_search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_cancel_history).getVisibility());
        history.performItemClick(null, 0, 0);
        // Picking a history row starts a search whose keyword extra is that row's text.
        assertEquals("夜跑", next(search).getStringExtra("keyword"));

        // Clearing the history empties the table and hides the clear control.
        search.findViewById(R.id.tv_cancel_history).performClick();
        assertEquals(0, dao.count());
        assertEquals(View.GONE, search.findViewById(R.id.tv_cancel_history).getVisibility());
        // With the box emptied, the button acts as cancel: the screen finishes and starts no
        // result screen.
        box.setText("");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(search.isFinishing());
        assertNull(next(search));
    }

    @Test
    public void aSearchFromTheWebsiteTabListsTheMatchingNetDots() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        main.findViewById(R.id.fl_discover).performClick();
        // The website fragment exists only after the tab click, so the test polls until the
        // fragment and its view are present before it touches the search icon.
        waitFor(() -> fragment(main, WebsiteFragment_.class) != null && fragment(main, WebsiteFragment_.class).getView() != null);
        fragment(main, WebsiteFragment_.class).getView().findViewById(R.id.iv_search).performClick();
        SearchFunActivity_ search = Robolectric.buildActivity(SearchFunActivity_.class, next(main)).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("桌游");
        search.findViewById(R.id.tv_search).performClick();
        Activity result = results(next(search), 1);
        // Type 1 shows the net-dot list under its own title, in the lv_website list instead of
        // lv_search_result.
        assertEquals("网点列表", text(result.findViewById(R.id.tv_title)));
        View list = result.findViewById(R.id.lv_website);
        assertTrue(shows(list, "星光桌游馆") && shows(list, "桌游畅玩卡") && !shows(list, "湖畔茶餐厅"));
    }

    /**
     * Checks that the intent targets the result screen with the expected type. The default of -1
     * makes a missing extra fail. It then builds that screen and waits until the list for the type
     * has an adapter and at least one row: lv_search_result for 0, lv_website for anything else.
     */
    private static Activity results(Intent intent, int type) throws Exception {
        assertEquals(SearchResultActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        Activity result = Robolectric.buildActivity(SearchResultActivity_.class, intent).setup().visible().get();
        ListView list = result.findViewById(type == 0 ? R.id.lv_search_result : R.id.lv_website);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return result;
    }

}
