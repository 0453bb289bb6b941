/*
 * Covers the shop tab and every screen reached from it: category and sort popups, shop detail,
 * photos, comments, products and paying, following, unknown ids and an unreachable server. Most
 * tests start from shopTab, which opens the tab and waits for its first three rows, or from shop,
 * which then opens one row's detail. The helpers tab, count and popupGrid return null or zero
 * while a view is not there yet, so they can be polled inside waitFor. Data added to the shared
 * server is removed again in finally blocks.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.activity.CommentActivity_;
import cn.britenor.wbw.activity.DynamicDetailActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.NetDotDetailActivity_;
import cn.britenor.wbw.activity.PayActivity_;
import cn.britenor.wbw.activity.PhotoActivity_;
import cn.britenor.wbw.activity.ServiceDetailActivity_;
import cn.britenor.wbw.adapter.ServiceDHeadPicGVAdapter;
import cn.britenor.wbw.adapter.UserShareLVAdapter;
import cn.britenor.wbw.entity.PlayerHeadL;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.entity.Website;
import cn.britenor.wbw.fragment.WebsiteFragment_;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ADView;
import cn.britenor.wbw.widget.ListLoadMore;
import cn.britenor.wbw.widget.MyScrollView;
import cn.britenor.widget.photoview.PhotoView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 30-35: shops and their products, hosts' and shops' pages, photos. */
public class ShopJobsTest extends AppTest {

    /** The shop tab of a new main screen, once its list has come. */
    private View shopTab(MainActivity_ main) throws Exception {
        main.findViewById(R.id.fl_discover).performClick();
        // Waiting for exactly three rows means the first answer has arrived, and the row positions
        // used below depend on it.
        waitFor(() -> tab(main) != null && count(tab(main).findViewById(R.id.lv_website)) == 3);
        return tab(main);
    }

    private static View tab(MainActivity_ main) {
        // The fragment is found by scanning the manager, because it exists only after the tab
        // click, and null is returned until then.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebsiteFragment_) {
                return f.getView();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static int count(View list) {
        // A null view or a missing adapter counts as zero rows, so this can be polled before the
        // list exists.
        ListAdapter a = list == null ? null : ((AdapterView<ListAdapter>) list).getAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // A fresh row view is built for the position, and the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void browseShopsAndFilterThemByCategory() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        View tab = shopTab(main);
        AdapterView<?> list = tab.findViewById(R.id.lv_website);
        assertTrue(shows(list, "星光桌游馆") && shows(list, "地址：深圳市福田区华强北路100号") && shows(list, "桌游畅玩卡") && shows(list, "3.8km"));
        waitFor(() -> ((ADView) tab.findViewById(R.id.adView)).getVp().getAdapter() != null);

        tab.findViewById(R.id.rl_sort).performClick();
        // The category popup is the latest popup window, and its grid has four entries. Entry 3
        // narrows the list to one shop and names the category in the selected-condition bar.
        waitFor(() -> count(popupGrid()) == 4);
        clickItem(popupGrid(), 3);
        waitFor(() -> count(list) == 1 && shows(list, "山野户外俱乐部"));
        assertTrue(text(tab.findViewById(R.id.tv_selected_condition)).contains("运动健身"));

        tab.findViewById(R.id.rl_sort).performClick();
        // Entry 0 brings back all three shops and hides the selected-condition bar.
        clickItem(popupGrid(), 0);
        waitFor(() -> count(list) == 3);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_selected_condition).getVisibility());

        // The pay control inside the first row opens payment for product 3, while tapping the row
        // itself opens shop 2. Each row therefore carries both a product id and a shop id.
        list.getChildAt(0).findViewById(R.id.ll_pay).performClick();
        Intent pay = next(main);
        assertEquals(PayActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("productId", 0));
        clickItem(list, 0);
        Intent detail = next(main);
        assertEquals(NetDotDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("shopId", 0));
    }

    @Test
    public void whileTheShopListLoadsItsLoadingRowShowsAndTappingItOpensNothing() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        ListView list;
        // Holding the server keeps its answer back, so the list stays loading.
        synchronized (server) {
            main.findViewById(R.id.fl_discover).performClick();
            waitFor(() -> tab(main) != null && ((ListView) tab(main).findViewById(R.id.lv_website)).getChildCount() == 1);
            list = tab(main).findViewById(R.id.lv_website);
            assertEquals(1, list.getFooterViewsCount());
            View row = list.getChildAt(0);
            // Down and up at the centre of the footer row, 10 ms apart, make an ordinary tap.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            // Half a second of uptime gives any click the tap could cause time to run before the
            // test checks that nothing started.
            long end = SystemClock.uptimeMillis() + 500;
            waitFor(() -> SystemClock.uptimeMillis() >= end);
            assertNull(next(main));
        }
        // Once the lock is released the answer arrives: three rows, and the footer is gone.
        waitFor(() -> count(list) == 3 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void anOverallSortPickedAfterTheFirstPageListsEachShopOnce() throws Exception {
        // Eight more shops (ids 100 to 107), each with one product, make eleven in all. The first
        // page shows 10 of them, so a second page is needed.
        for (int i = 0; i < 8; i++) {
            StubServer.Shop x = new StubServer.Shop();
            x.shopId = 100 + i;
            x.name = "街角书店" + i;
            server.shops.put(x.shopId, x);
            StubServer.Product p = new StubServer.Product();
            p.productId = 100 + i;
            p.shopId = x.shopId;
            p.productName = "阅读卡" + i;
            server.products.put(p.productId, p);
        }
        try {
            MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
            main.findViewById(R.id.fl_discover).performClick();
            waitFor(() -> tab(main) != null && count(tab(main).findViewById(R.id.lv_website)) == 10
                    && ((ListView) tab(main).findViewById(R.id.lv_website)).getFooterViewsCount() == 0);
            View tab = tab(main);
            ListView list = tab.findViewById(R.id.lv_website);
            // Entry 2 of the overall sort reloads from the first page, again 10 rows with no
            // footer.
            tab.findViewById(R.id.rl_sort_all).performClick();
            clickItem(popupGrid(), 2);
            waitFor(() -> count(list) == 10 && list.getFooterViewsCount() == 0);
            MyScrollView scroll = tab.findViewById(R.id.sc_sv_homescroll);
            // Scrolling to the top and then far past any content height makes the scroll view
            // reach its bottom, where the next page is requested.
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, Integer.MAX_VALUE / 2);
            waitFor(() -> count(list) >= 11 && list.getFooterViewsCount() == 0);
            // Eleven rows with eleven distinct shop ids mean the page after a sort change repeats
            // no shop from the first page.
            Set<Integer> shops = new HashSet<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shops.add(((Website) list.getAdapter().getItem(i)).getShopId());
            }
            assertEquals(11, list.getAdapter().getCount());
            assertEquals(11, shops.size());
        } finally {
            // Only ids of 100 and up, the ones added above, are removed, so the later tests see
            // the shop data they expect.
            server.shops.keySet().removeIf(id -> id >= 100);
            server.products.keySet().removeIf(id -> id >= 100);
        }
    }

    /** The detail screen of the shop in the given row of the shop tab. */
    private NetDotDetailActivity_ shop(int row) throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        clickItem(shopTab(main).findViewById(R.id.lv_website), row);
        NetDotDetailActivity_ d = Robolectric.buildActivity(NetDotDetailActivity_.class, next(main)).setup().visible().get();
        waitFor(() -> count(d.findViewById(R.id.lv_net_dot_service)) > 0);
        return d;
    }

    private static void comment(String token, int productId, String text) throws Exception {
        // Posts straight to the server with type 2, the product id as paramId, and the text
        // URL-encoded as UTF-8.
        post("/api/activity/addActicityComment", "token=" + token + "&type=2&paramId=" + productId + "&contents=" + URLEncoder.encode(text, "UTF-8"));
    }

    @Test
    public void shopDetailShowsTheShopCallsItAndOpensItsPhotos() throws Exception {
        String token = login("13800000002", "123456").getToken();
        // Three comments go to products 1 and 2. The detail of the shop in row 1 is expected to
        // list two rows, the last comment posted among them.
        comment(token, 1, "下午茶很好喝，推荐");
        comment(token, 2, "厨艺课孩子很喜欢呢");
        comment(token, 2, "老师耐心，环境也好");
        NetDotDetailActivity_ d = shop(1);
        assertEquals("湖畔茶餐厅", text(d.findViewById(R.id.tv_topics)));
        assertEquals("深圳市南山区湖滨路8号", text(d.findViewById(R.id.tv_adress_text)));
        assertTrue(shows(d.findViewById(R.id.tv_description), "老字号茶餐厅"));
        assertTrue(shows(d.findViewById(R.id.lv_net_dot_service), "双人下午茶套餐") && shows(d.findViewById(R.id.lv_net_dot_service), "亲子厨艺课"));
        waitFor(() -> count(d.findViewById(R.id.lv_comment)) == 2);
        assertTrue(shows(d.findViewById(R.id.lv_comment), "老师耐心，环境也好"));

        d.findViewById(R.id.iv_phone).performClick();
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-26000001", dial.getDataString());
        d.findViewById(R.id.iv_head).performClick();
        Intent photos = next(d);
        assertEquals(PhotoActivity_.class.getName(), photos.getComponent().getClassName());
        // Index 1 of the photo list is the shop's second picture, given as an absolute URL on the
        // server base.
        assertEquals(server.base() + "/img/shop1b.png", photos.getStringArrayListExtra("list").get(1));
    }

    @Test
    public void photosShowFullScreenOneByOneAndATapTogglesTheTopBar() throws Exception {
        NetDotDetailActivity_ d = shop(1);
        d.findViewById(R.id.iv_head).performClick();
        PhotoActivity_ p = Robolectric.buildActivity(PhotoActivity_.class, next(d)).setup().visible().get();
        ViewPager pager = p.findViewById(R.id.vp_photo);
        View top = p.findViewById(R.id.rl_top);
        // The title shows position over total, starting at 1/2, and the top bar starts hidden.
        assertEquals("1/2", text(p.findViewById(R.id.tv_title)));
        assertEquals(View.GONE, top.getVisibility());
        pager.setCurrentItem(1);
        assertEquals("2/2", text(p.findViewById(R.id.tv_title)));
        PhotoView photo = (PhotoView) pager.getChildAt(1);
        waitFor(() -> photo.getDrawable() != null);
        // Each tap on the photo flips the top bar, first to visible and then back to gone.
        tap(photo);
        waitFor(() -> top.getVisibility() == View.VISIBLE);
        tap(photo);
        waitFor(() -> top.getVisibility() == View.GONE);
    }

    private static void tap(View v) {
        // Down and up at (10, 10) only 50 ms apart, well under the long-press timeout, so the pair
        // is read as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void allCommentsOfAShopPageByPage() throws Exception {
        String token = login("13800000002", "123456").getToken();
        // Twelve comments go to product 3, which belongs to the shop in row 0 (shop 2).
        for (int i = 1; i <= 12; i++) {
            comment(token, 3, "第" + i + "条：桌游很好玩");
        }
        NetDotDetailActivity_ d = shop(0);
        d.findViewById(R.id.tv_more_comment).performClick();
        Intent all = next(d);
        assertEquals(2, all.getIntExtra("shopId", 0));
        CommentActivity_ c = Robolectric.buildActivity(CommentActivity_.class, all).setup().visible().get();
        ListLoadMore list = c.findViewById(R.id.lv_comment);
        // getCount includes footer views, so 11 is a first page of 10 comments plus the loading
        // footer. Once the second page loads it becomes 12 comments with no footer. The twelfth
        // comment is on the first page and the first comment only on the second, so comments come
        // newest first.
        waitFor(() -> list.getCount() == 11);
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(shows(list, "第12条：桌游很好玩") && shows(list, "小雨"));
        list.smoothScrollToPosition(10);
        waitFor(() -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
        list.setSelection(11);
        waitFor(() -> shows(list, "第1条：桌游很好玩"));
    }

    @Test
    public void aProductShowsItsDetailAndIsBoughtUnpaid() throws Exception {
        login("13800000001", "123456");
        NetDotDetailActivity_ d = shop(1);
        clickItem(d.findViewById(R.id.lv_net_dot_service), 0);
        ServiceDetailActivity_ s = Robolectric.buildActivity(ServiceDetailActivity_.class, next(d)).setup().visible().get();
        waitFor(() -> shows(s.findViewById(R.id.tv_topics), "双人下午茶套餐"));
        assertEquals("已售12", text(s.findViewById(R.id.tv_sale)));
        assertEquals("深圳市南山区湖滨路8号", text(s.findViewById(R.id.tv_address)));
        assertEquals("网点：湖畔茶餐厅", text(s.findViewById(R.id.tv_approved)));
        // The product description is a web page loaded from the server with the product id in its
        // query.
        assertEquals(server.base() + "/api/shop/productDetail?productId=1", shadowOf((WebView) s.findViewById(R.id.wv_service_detail)).getLastLoadedUrl());
        s.findViewById(R.id.iv_phone).performClick();
        assertEquals("tel:0755-26000001", next(s).getDataString());
        s.findViewById(R.id.ll_approved).performClick();
        Intent shopPage = next(s);
        assertEquals(DynamicDetailActivity_.class.getName(), shopPage.getComponent().getClassName());
        assertEquals(1, shopPage.getIntExtra("shopId", 0));

        s.findViewById(R.id.tv_now_apply).performClick();
        PayActivity_ pay = Robolectric.buildActivity(PayActivity_.class, next(s)).setup().visible().get();
        assertEquals("活动名称:双人下午茶套餐", text(pay.findViewById(R.id.tv_activity_name)));
        assertEquals("总价格:88元", text(pay.findViewById(R.id.tv_price)));
        pay.findViewById(R.id.tv_go_pay).performClick();
        // Paying before choosing a method only shows a toast and records nothing.
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.cb_payjewel).performClick();
        pay.findViewById(R.id.tv_go_pay).performClick();
        // With the jewel option checked, the payment fails, yet one order exists: type 2, product
        // 1, state 0 and a payable fee of 88, the total shown.
        waitForToast("支付失败");
        StubServer.Order o = server.orders.values().iterator().next();
        assertEquals(1, server.orders.size());
        assertEquals(2, o.type);
        assertEquals(1, o.productId);
        assertEquals(0, o.state);
        assertEquals(88, o.payableFee, 0);
    }

    @Test
    public void aShopsActivityPageLeadsToAnActivity() throws Exception {
        NetDotDetailActivity_ d = shop(1);
        d.findViewById(R.id.tv_net_dot_activity).performClick();
        DynamicDetailActivity_ page = Robolectric.buildActivity(DynamicDetailActivity_.class, next(d)).setup().visible().get();
        ListLoadMore list = page.findViewById(R.id.lv_activity);
        waitFor(() -> count(list) == 1);
        assertEquals("湖畔茶餐厅", text(page.findViewById(R.id.tv_name)));
        assertEquals(app().getString(R.string.dynamic_detail_approve_title), text(page.findViewById(R.id.tv_title)));
        assertTrue(shows(list, "亲子烘焙课堂"));
        clickItem(list, 0);
        // Tapping the activity opens activity 2 and also finishes the shop's page.
        assertEquals(2, next(page).getIntExtra("activityId", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void followAndUnfollowAShop() throws Exception {
        PreferencesUtils.setLogin(app(), false);
        shop(1).findViewById(R.id.iv_collect).performClick();
        // While logged out, the follow tap only shows a login dialog.
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        login("13800000001", "123456");
        // Each call to shop builds a new detail screen. The first tap while logged in follows the
        // shop and the next one unfollows it, as the server user's shopCollects shows.
        shop(1).findViewById(R.id.iv_collect).performClick();
        waitForToast("关注成功");
        StubServer.User me = server.user("13800000001");
        assertTrue(me.shopCollects.contains(1));
        shop(1).findViewById(R.id.iv_collect).performClick();
        waitForToast("取消关注成功");
        assertFalse(me.shopCollects.contains(1));
    }

    @Test
    public void aShopOrProductThatIsGoneLeavesItsDetailTapsIdle() throws Exception {
        // Shop 99 is unknown to the server, so the detail shows an error toast and every listed
        // control must start nothing.
        NetDotDetailActivity_ d = Robolectric.buildActivity(NetDotDetailActivity_.class, NetDotDetailActivity_.intent(app()).shopId(99).get()).setup().visible().get();
        waitForToast("网点不存在");
        for (int id : new int[]{R.id.iv_adress, R.id.tv_adress_text, R.id.iv_phone, R.id.iv_head, R.id.iv_share}) {
            d.findViewById(id).performClick();
            assertNull(next(d));
        }
        // Product 99 is also unknown, and its detail controls are held to the same rule.
        ServiceDetailActivity_ s = open(ServiceDetailActivity_.intent(app()).productId(99).get());
        waitForToast("商品不存在");
        for (int id : new int[]{R.id.tv_address, R.id.iv_phone, R.id.ll_share, R.id.tv_now_apply, R.id.ll_approved}) {
            s.findViewById(id).performClick();
            assertNull(next(s));
        }
    }

    @Test
    public void commentListsEndTheirRefreshWhenTheServerCannotBeReached() throws Exception {
        // The port is kept so the finally block can restart the server on the same address for the
        // tests that follow.
        int port = server.port();
        server.stop();
        try {
            CommentActivity_ c = Robolectric.buildActivity(CommentActivity_.class, CommentActivity_.intent(app()).shopId(2).get()).setup().visible().get();
            // Each failed request adds one toast, first from the comment list, then the product
            // detail, then the user-share tab, so the counts go 1, 2, 3. Each list must still stop
            // refreshing.
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            PtrFrameLayout comments = c.findViewById(R.id.rotate_header_list_view_frame);
            waitFor(() -> !comments.isRefreshing());

            ServiceDetailActivity_ s = open(ServiceDetailActivity_.intent(app()).productId(1).get());
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            s.findViewById(R.id.tv_user_share).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 3);
            PtrFrameLayout shares = s.findViewById(R.id.rotate_header_list_view_frame);
            waitFor(() -> !shares.isRefreshing());
        } finally {
            // The field is replaced, because the stopped server object is not reused.
            server = StubServer.start(port);
        }
    }

    @Test
    public void aRecycledRowWithoutAHeadPictureShowsNoEarlierHead() throws Exception {
        // The screen serves only as the context and listener for the two adapters built below.
        ServiceDetailActivity_ s = Robolectric.buildActivity(ServiceDetailActivity_.class, ServiceDetailActivity_.intent(app()).productId(1).get()).setup().visible().get();
        String head = server.base() + "/img/head.png";
        // Row 0 of each list has a head URL and row 1 has none.
        UserShare[] shares = JSONUtils.getGson().fromJson("[{headUrl:'" + head + "',score:4},{score:5}]", UserShare[].class);
        PlayerHeadL[] players = JSONUtils.getGson().fromJson("[{headUrl:'" + head + "'},{}]", PlayerHeadL[].class);
        ListView parent = new ListView(s);
        for (ArrayAdapter<?> a : Arrays.asList(new UserShareLVAdapter(s, R.layout.list_item_user_share, Arrays.asList(shares), s),
                new ServiceDHeadPicGVAdapter(s, R.layout.list_item_detail_comment_pic, Arrays.asList(players)))) {
            // For each adapter, one view shows row 0's head. A second view is built for row 0 and
            // then recycled for row 1, and its controller must no longer request that head image.
            SimpleDraweeView withHead = a.getView(0, null, parent).findViewById(R.id.iv_head);
            View row = a.getView(0, null, parent);
            a.getView(1, row, parent);
            SimpleDraweeView recycled = row.findViewById(R.id.iv_head);
            assertFalse(((PipelineDraweeController) recycled.getController()).isSameImageRequest(withHead.getController()));
        }
    }

    private static AdapterView<?> popupGrid() {
        // Null until a popup has been shown, so it can be polled.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView().findViewById(R.id.gv_condotopm);
    }
}
