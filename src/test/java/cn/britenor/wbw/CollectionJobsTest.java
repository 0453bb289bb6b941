/*
 * Drives the collection screens end to end against the stub server. Each test logs in, seeds the
 * server user's collected activity, host and shop ids, then reaches a screen the way a user would:
 * from a row of the mine tab on the main screen. fromMine builds that path and checks which screen
 * started, more follows a "more" link from the collections screen, and clickItem taps a list row
 * and returns the intent it starts, so assertions read the extras the next screen would get.
 * Seeding has to happen before a screen opens, since the screen loads its lists when it starts.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.time.LocalDate;
import java.util.Arrays;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.DynamicDetailActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.MoreAcActivity_;
import cn.britenor.wbw.activity.MoreHostActivity_;
import cn.britenor.wbw.activity.MoreNetDotActivity_;
import cn.britenor.wbw.activity.MyCollectActivity_;
import cn.britenor.wbw.activity.MyCouponActivity_;
import cn.britenor.wbw.fragment.MineFragment_;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.PreferencesUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 44 and 45 (my collections and the more-lists, my coupons), and following a host (job 34). */
public class CollectionJobsTest extends AppTest {

    /** The screen a row of the mine tab opens. */
    private static <T extends Activity> T fromMine(int row, Class<T> screen) throws Exception {
        // A fresh main screen on each call, so the path never depends on which tab an earlier
        // screen left open.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        main.findViewById(R.id.fl_mine).performClick();
        // The mine fragment appears only after the tab click is handled; waiting until its view
        // exists keeps the row lookup below from hitting null.
        waitFor(() -> mine(main) != null);
        mine(main).findViewById(row).performClick();
        Intent next = next(main);
        // The started intent carries only a component name, so a wrong row fails here rather than
        // later, when the screen is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the main screen started, so it sees the same
        // extras.
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }

    /**
     * Scans the support fragment manager for the mine fragment and gives its view; null while the
     * fragment is not added or has no view yet, which is what the callers' waits poll on.
     */
    private static View mine(MainActivity_ main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_) {
                return f.getView();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static int count(View list) {
        // The view is assumed to be an AdapterView; a list whose adapter is not set yet counts as
        // zero rows, so a wait on the count simply keeps polling.
        ListAdapter a = ((AdapterView<ListAdapter>) list).getAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static Intent clickItem(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        // The row view is built from the adapter rather than read from the list's children, so
        // this works before layout; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(screen);
    }

    private static <T extends Activity> T more(Activity collect, int link, Class<T> screen, int listId) throws Exception {
        collect.findViewById(link).performClick();
        T more = Robolectric.buildActivity(screen, next(collect)).setup().visible().get();
        // Waits both for rows and for an idle main looper, so work posted after the load has run
        // before the caller reads the list.
        waitFor(() -> count(more.findViewById(listId)) > 0 && shadowOf(Looper.getMainLooper()).isIdle());
        return more;
    }

    /**
     * Activity 1, host user 2 and shops 1 and 2: the ids the assertions later expect back in the
     * started intents' extras.
     */
    private static void collectAll(StubServer.User u) {
        u.activityCollects.add(1);
        u.userCollects.add(2);
        u.shopCollects.add(1);
        u.shopCollects.add(2);
    }

    @Test
    public void myCollectionsAndTheirMoreLists() throws Exception {
        // While logged out, a tap on the collections row must start nothing and must raise the
        // login-required dialog instead.
        PreferencesUtils.setLogin(app(), false);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        main.findViewById(R.id.fl_mine).performClick();
        waitFor(() -> mine(main) != null);
        mine(main).findViewById(R.id.rl_collect).performClick();
        assertNull(next(main));
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        login("13800000001", "123456");
        // Collections are seeded after login and before the screen opens, since the screen fetches
        // them when it starts.
        collectAll(server.user("13800000001"));
        MyCollectActivity_ c = fromMine(R.id.rl_collect, MyCollectActivity_.class);
        // Only the shop grid is waited on; the activity and host lists are then read without a
        // wait of their own.
        waitFor(() -> count(c.findViewById(R.id.gv_collect_net_dot)) == 2);
        assertTrue(shows(c.findViewById(R.id.lv_collect_activity), "梧桐山徒步"));
        assertTrue(shows(c.findViewById(R.id.gv_collect_host), "小雨"));
        assertTrue(shows(c.findViewById(R.id.gv_collect_net_dot), "星光桌游馆") && shows(c.findViewById(R.id.gv_collect_net_dot), "湖畔茶餐厅"));
        assertEquals(1, clickItem(c, R.id.lv_collect_activity, 0).getIntExtra("activityId", 0));
        // The first shop row holds shop 2, so the grid's order is not the order in which the ids
        // were seeded; the started intent also carries pageFlag 3.
        Intent shop = clickItem(c, R.id.gv_collect_net_dot, 0);
        assertEquals(3, shop.getIntExtra("pageFlag", 0));
        assertEquals(2, shop.getIntExtra("shopId", 0));

        // All three more screens are opened from the same collections screen, each link starting
        // its own intent.
        MoreAcActivity_ ac = more(c, R.id.tv_more_activity, MoreAcActivity_.class, R.id.lv_more_ac_activity);
        assertTrue(shows(ac.findViewById(R.id.lv_more_ac_activity), "梧桐山徒步"));
        assertEquals(ActivityDetailActivity_.class.getName(), clickItem(ac, R.id.lv_more_ac_activity, 0).getComponent().getClassName());
        MoreHostActivity_ host = more(c, R.id.tv_more_host, MoreHostActivity_.class, R.id.lv_more_host);
        assertTrue(shows(host.findViewById(R.id.lv_more_host), "小雨"));
        assertEquals(2, clickItem(host, R.id.lv_more_host, 0).getIntExtra("targetUid", 0));
        MoreNetDotActivity_ dot = more(c, R.id.tv_more_net_dot, MoreNetDotActivity_.class, R.id.lv_more_net_dot);
        assertTrue(shows(dot.findViewById(R.id.lv_more_net_dot), "湖畔茶餐厅"));
        // In the shop more list the second row is shop 1, the same order as the grid, with shop 2
        // first.
        assertEquals(1, clickItem(dot, R.id.lv_more_net_dot, 1).getIntExtra("shopId", 0));
    }

    @Test
    public void theMoreListsEndTheirRefreshWhenTheLoginHasExpired() throws Exception {
        // The token is dropped on the server only, so the app still sends it and the server
        // answers as for an expired session.
        server.tokens.remove(login("13800000001", "123456").getToken());
        for (Class<? extends Activity> screen : Arrays.asList(MoreAcActivity_.class, MoreHostActivity_.class, MoreNetDotActivity_.class)) {
            // Remembered so the wait below needs a new dialog raised by this screen, not the one
            // left by the previous pass of the loop.
            Dialog before = ShadowAlertDialog.getLatestAlertDialog();
            Activity more = open(new Intent(app(), screen));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            PtrFrameLayout frame = more.findViewById(R.id.rotate_header_list_view_frame);
            // The pull-to-refresh frame must leave its refreshing state once the expired-login
            // answer has been handled.
            waitFor(() -> !frame.isRefreshing());
        }
    }

    @Test
    public void unfollowAHostFromTheirPage() throws Exception {
        login("13800000001", "123456");
        StubServer.User me = server.user("13800000001");
        collectAll(me);
        MyCollectActivity_ c = fromMine(R.id.rl_collect, MyCollectActivity_.class);
        // Only host 2 is seeded, hence a single row.
        waitFor(() -> count(c.findViewById(R.id.gv_collect_host)) == 1);
        Intent hostPage = clickItem(c, R.id.gv_collect_host, 0);
        assertEquals(DynamicDetailActivity_.class.getName(), hostPage.getComponent().getClassName());
        DynamicDetailActivity_ page = Robolectric.buildActivity(DynamicDetailActivity_.class, hostPage).setup().visible().get();
        // The host page is ready once both of this host's activities are listed.
        waitFor(() -> count(page.findViewById(R.id.lv_activity)) == 2);
        assertEquals("小雨", text(page.findViewById(R.id.tv_name)));
        assertTrue(shows(page.findViewById(R.id.lv_activity), "城市夜跑") && shows(page.findViewById(R.id.lv_activity), "老街美食探店"));

        // The first tap must toast the follow message and the second the unfollow message;
        // afterwards host 2 must be gone from the server user's collections.
        page.findViewById(R.id.iv_collect).performClick();
        waitForToast("关注成功");
        page.findViewById(R.id.iv_collect).performClick();
        waitForToast("取消关注成功");
        assertFalse(me.userCollects.contains(2));
    }

    @Test
    public void myCoupons() throws Exception {
        login("13800000002", "123456");
        // The second test user, for whom two coupons are expected.
        MyCouponActivity_ c = fromMine(R.id.rl_coupon, MyCouponActivity_.class);
        AdapterView<?> list = c.findViewById(R.id.lv_coupon);
        waitFor(() -> count(list) == 2);
        // The validity range is checked as today and today plus sixty days, in LocalDate's ISO
        // form, joined by a hyphen.
        String today = LocalDate.now().toString();
        assertTrue(shows(list, "10") && shows(list, "100"));
        assertTrue(shows(list, today + "-" + LocalDate.now().plusDays(60)));
        // Tapping a coupon must not close the screen; only the back button does.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(c.isFinishing());
        c.findViewById(R.id.ib_back).performClick();
        assertTrue(c.isFinishing());
    }
}
