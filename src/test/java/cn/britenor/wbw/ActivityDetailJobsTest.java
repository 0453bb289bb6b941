/*
 * Robolectric tests for an activity's detail page and the screens it opens: applicants, users'
 * shares, likes, navigation, the map and sharing. detail builds the page for an activity id and
 * waits until it either shows a title or finishes. share posts a rated comment as the second seed
 * user and then clears the login, so the page is viewed logged out unless a test logs in again.
 * shareRow opens the shares tab and builds its first row. Assertions check the page's views, the
 * intents it starts and the stub server's records.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.BNGuideActivity;
import cn.britenor.wbw.activity.BaiduMapActivity_;
import cn.britenor.wbw.activity.DynamicDetailActivity_;
import cn.britenor.wbw.activity.ShareActivity_;
import cn.britenor.wbw.activity.UserApplyedActivity_;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.GPSUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.sharesdk.framework.Platform;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 18-22 and 27-29: an activity's detail page and what it leads to. */
public class ActivityDetailJobsTest extends AppTest {

    private static ActivityDetailActivity_ detail(int id) throws Exception {
        Intent intent = ActivityDetailActivity_.intent(app()).activityId(id).get();
        ActivityDetailActivity_ d = Robolectric.buildActivity(ActivityDetailActivity_.class, intent).setup().visible().get();
        // An unknown id makes the page finish without a title, so either outcome ends the wait.
        waitFor(() -> d.isFinishing() || text(d.findViewById(R.id.tv_topics)).length() > 0);
        return d;
    }

    /** A share of the activity written by the second seed user, who is then logged out again. */
    private static int share(int activityId, String contents) throws Exception {
        String token = login("13800000002", "123456").getToken();
        // Clearing the stored login right after fetching the token leaves the app logged out while
        // the server still accepts the token.
        PreferencesUtils.setLogin(app(), false);
        PreferencesUtils.clearUser(app());
        post("/api/activity/addActicityComment", "token=" + token + "&type=1&score=4&paramId=" + activityId + "&contents=" + contents);
        // The new comment is taken to be the one with the highest id on the server.
        return Collections.max(server.comments.keySet());
    }

    private static View shareRow(ActivityDetailActivity_ d) throws Exception {
        d.findViewById(R.id.tv_user_share).performClick();
        ListView list = d.findViewById(R.id.lv_share);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The row is built straight from the adapter, because the list may not be laid out yet.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void job18DetailShowsTheActivityAndItsWebPage() throws Exception {
        ActivityDetailActivity_ d = detail(1);
        assertEquals("梧桐山徒步", text(d.findViewById(R.id.tv_topics)));
        assertEquals("¥50", text(d.findViewById(R.id.tv_price)));
        assertEquals("深圳市罗湖区梧桐山北门", text(d.findViewById(R.id.tv_address)));
        assertEquals("主办：阿山", text(d.findViewById(R.id.tv_host)));
        assertEquals("认证网点：" + server.shops.get(3).name, text(d.findViewById(R.id.tv_approved)));
        String page = shadowOf((WebView) d.findViewById(R.id.wv_activity_detail)).getLastLoadedUrl();
        assertEquals(server.base() + "/api/activity/detail?activityId=1", page);
        // The loaded URL is fetched again from the stub server to check the page it serves.
        assertTrue(post(page.substring(server.base().length()), "").contains("全程约12公里"));

        // Id 99 is not on the server, so the page must toast and finish.
        ActivityDetailActivity_ none = detail(99);
        assertEquals("活动不存在", toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void job19CollectAndUncollectAnActivity() throws Exception {
        detail(2).findViewById(R.id.iv_collect).performClick();
        // Logged out, the collect tap must only show the login prompt.
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        login("13800000001", "123456");
        ImageView collect = detail(2).findViewById(R.id.iv_collect);
        collect.performClick();
        waitForToast("关注成功");
        assertTrue(server.users.get(1).activityCollects.contains(2));
        // The button's background resource tells collected and uncollected apart.
        assertEquals(R.mipmap.collected_btn, shadowOf(collect.getBackground()).getCreatedFromResId());
        collect.performClick();
        waitForToast("取消关注成功");
        assertFalse(server.users.get(1).activityCollects.contains(2));
        assertEquals(R.mipmap.collect_btn, shadowOf(collect.getBackground()).getCreatedFromResId());
    }

    @Test
    public void job20SeeWhoAppliedForAnActivity() throws Exception {
        String token = login("13800000002", "123456").getToken();
        post("/api/activity/addOrder", "token=" + token + "&activityId=4&amount=2&linkname=yu&mobile=13800000002&payType=1");
        ActivityDetailActivity_ d = detail(4);
        TextView number = d.findViewById(R.id.tv_apply_number);
        // One order for two people counts two in the header, while the applicants list shows a
        // single row.
        assertEquals("2人已报名", text(number));
        number.performClick();
        UserApplyedActivity_ applied = Robolectric.buildActivity(UserApplyedActivity_.class, next(d)).setup().visible().get();
        ListView list = applied.findViewById(R.id.lv_applyed);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(shows(row, "小雨"));
        list.performItemClick(row, 0, 0);
        Intent user = next(applied);
        assertEquals(DynamicDetailActivity_.class.getName(), user.getComponent().getClassName());
        // Tapping an applicant opens the dynamic page for that user's id.
        assertEquals(2, user.getIntExtra("userId", 0));
    }

    @Test
    public void job21ReadUsersSharesOfAnActivity() throws Exception {
        share(5, "山顶日出很美，值得早起");
        ActivityDetailActivity_ d = detail(5);
        View row = shareRow(d);
        assertTrue(shows(row, "小雨") && shows(row, "山顶日出很美，值得早起"));
        assertEquals("4.7分", text(d.findViewById(R.id.tv_score)));
        row.findViewById(R.id.iv_head).performClick();
        assertEquals(2, next(d).getIntExtra("userId", 0));
    }

    @Test
    public void job21SharesEndTheirRefreshWhenTheServerCannotBeReached() throws Exception {
        ActivityDetailActivity_ d = detail(5);
        // The port is kept so the server can be restarted in the finally block; the static server
        // is shared by the other tests in this class.
        int port = server.port();
        server.stop();
        try {
            d.findViewById(R.id.tv_user_share).performClick();
            waitForToast(app().getString(R.string.network_error));
            PtrFrameLayout frame = d.findViewById(R.id.rotate_header_list_view_frame);
            // Without a reachable server the pull-to-refresh frame must still leave its refreshing
            // state.
            waitFor(() -> !frame.isRefreshing());
        } finally {
            server = StubServer.start(port);
        }
    }

    @Test
    public void job22LikeAComment() throws Exception {
        int comId = share(6, "老街的牛杂和糖水都不错");
        ActivityDetailActivity_ d = detail(6);
        View like = shareRow(d).findViewById(R.id.iv_pic);
        like.performClick();
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A logged-out like must record no praise.
        assertTrue(server.comments.get(comId).praises.isEmpty());

        login("13800000001", "123456");
        like.performClick();
        // The same row view is tapped again after logging in, and user 1's praise is then expected
        // on the server.
        waitFor(() -> server.comments.get(comId).praises.contains(1));
        ListView list = d.findViewById(R.id.lv_share);
        // The row is rebuilt from the adapter so the refreshed count is read.
        waitFor(() -> text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_thumb_num)).equals("1"));
    }

    @Test
    public void job27NavigateToThePlace() throws Exception {
        PreferencesUtils.putString(app(), "location_latitude", "22.54");
        PreferencesUtils.putString(app(), "location_longitude", "114.05");
        // The engine starts once a process, and only with storage mounted (Robolectric has none by default).
        Field inited = BaiduNaviManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // Resetting the static flag makes this test go through engine start-up, whatever earlier
        // tests did in the same process.
        inited.set(null, false);
        detail(1).findViewById(R.id.tv_gps).performClick();
        // Without mounted storage the first tap only shows the "please wait" toast.
        assertEquals("正在初始化，请稍候再试", toast());
        // With storage mounted, a newly built page can start the engine and launch guidance.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityDetailActivity_ d = detail(1);
        d.findViewById(R.id.tv_gps).performClick();
        Intent guide = next(d);
        assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra(GPSUtils.ROUTE_PLAN_NODE);
        assertEquals("我的位置", start.getName());
        // The start node takes the position stored in preferences above.
        assertEquals(22.54, start.getLatitude(), 1e-9);
        Activity g = Robolectric.buildActivity(BNGuideActivity.class, guide).setup().get();
        // The guide screen shows the route from "我的位置" to the activity's address.
        assertTrue(shows(g.getWindow().getDecorView(), "我的位置 → 深圳市罗湖区梧桐山北门"));
    }

    @Test
    public void job28ShowThePlaceOnTheMap() throws Exception {
        ActivityDetailActivity_ d = detail(1);
        d.findViewById(R.id.tv_address).performClick();
        BaiduMapActivity_ map = Robolectric.buildActivity(BaiduMapActivity_.class, next(d)).setup().visible().get();
        // The first marker on the map is expected at the activity's coordinates.
        LatLng place = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers().get(0).getPosition();
        assertEquals(22.5783, place.latitude, 1e-9);
        assertEquals(114.2063, place.longitude, 1e-9);
    }

    @Test
    public void job29ShareAnActivity() throws Exception {
        ActivityDetailActivity_ d = detail(1);
        d.findViewById(R.id.ll_share).performClick();
        ShareActivity_ share = Robolectric.buildActivity(ShareActivity_.class, next(d)).setup().visible().get();
        share.findViewById(R.id.tv_share_friends).performClick();
        waitForToast("分享成功");
        // Platform.lastShare keeps the parameters of the last share, which must name the moments
        // platform, the public share link and the image URL.
        assertEquals("WechatMoments", Platform.lastShare.get("platform"));
        assertEquals("http://www.share-site.example/api/activity/shareActivity?activityId=1", Platform.lastShare.get("url"));
        assertEquals(server.base() + "/img/act1.png", Platform.lastShare.get("imageUrl"));
        // The back button must close the share screen.
        share.findViewById(R.id.iv_black).performClick();
        assertTrue(share.isFinishing());
    }
}
