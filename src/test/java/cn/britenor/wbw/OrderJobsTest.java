/*
 * Exercises the order screens against the stub server. Tests place orders by posting to the
 * server's order endpoints with the logged-in token, then open my orders from the mine tab and
 * check the rows, the state tabs, the detail, the hand-off to WeChat payment and the evaluation
 * with photos. Photos come from answering the screen's camera intent with a small JPEG written
 * where that intent asked, and the photo viewer gets its intent through a Parcel as on a device.
 * After the UI acts, each test reads the server's orders, comments or tokens to check what was
 * sent.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.CommentListActivity_;
import cn.britenor.wbw.activity.EvaPhotoActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.OrderActivity_;
import cn.britenor.wbw.activity.OrderDetailActivity_;
import cn.britenor.wbw.activity.OrderEvaluateActivity_;
import cn.britenor.wbw.activity.PublishActivity_;
import cn.britenor.wbw.entity.Photo;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.result.PayIdResult;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.wxapi.WXPayEntryActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 39-43: my orders, an order's detail and payment, evaluating an order, my evaluations, my releases. */
public class OrderJobsTest extends AppTest {


    @Before
    public void mediaProvider() {
        mediaStore();
    }

    @Test
    public void myOrdersListByState() throws Exception {
        UserInfo u = login("13800000001", "123456");
        // Both orders use pay type 1; the first stays unpaid at state 0, while the one for
        // activity 3 is stored as paid at state 1, as the asserts below confirm.
        String unpaid = order(u, "/api/activity/addOrder", "activityId=1", 1);
        String free = order(u, "/api/activity/addOrder", "activityId=3", 1);
        Activity orders = open(fromMine(R.id.ll_order));
        ListView lv = orders.findViewById(R.id.lv_all);
        // Rows are found by title through the adapter, since the list may not have laid them out
        // yet.
        waitFor(() -> row(lv, "梧桐山徒步") != null && row(lv, "城市夜跑") != null);
        assertTrue(shows(row(lv, "梧桐山徒步"), "未支付") && shows(row(lv, "梧桐山徒步"), "去支付"));
        assertTrue(shows(row(lv, "梧桐山徒步"), "总价：50.0元") && shows(row(lv, "梧桐山徒步"), "数量：1"));
        assertTrue(shows(row(lv, "城市夜跑"), "已支付") && shows(row(lv, "城市夜跑"), "去评价"));
        assertEquals(0, server.orders.get(unpaid).state);
        assertEquals(1, server.orders.get(free).state);

        // Each state tab must show only its own order.
        orders.findViewById(R.id.ll_not_pay).performClick();
        waitFor(() -> row(lv, "梧桐山徒步") != null && row(lv, "城市夜跑") == null);
        orders.findViewById(R.id.ll_already_pay).performClick();
        waitFor(() -> row(lv, "城市夜跑") != null && row(lv, "梧桐山徒步") == null);

        // a tab left before its orders came: they do not join the next tab's
        orders.findViewById(R.id.ll_not_pay).performClick();
        // Switching tabs back to back leaves the unpaid load in flight; after the settle, the paid
        // tab must still hold only the paid order.
        orders.findViewById(R.id.ll_already_pay).performClick();
        long settled = System.currentTimeMillis() + 1000;
        // A fixed second of wall time rather than a condition, because the check is that nothing
        // changes afterwards.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(row(lv, "城市夜跑") != null && row(lv, "梧桐山徒步") == null);
    }

    @Test
    public void anExpiredSessionEndsTheOrderListsRefresh() throws Exception {
        UserInfo u = login("13800000001", "123456");
        server.tokens.remove(u.getToken());
        Activity orders = open(new Intent(app(), OrderActivity_.class));
        PtrFrameLayout pull = orders.findViewById(R.id.pcfl_all);
        // Waits for a dialog first, so that the refresh check runs after the expired answer has
        // been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void anUnpaidOrdersDetailPaysThroughWeChatWhichAnswersUnpaid() throws Exception {
        UserInfo u = login("13800000001", "123456");
        // The returned order id is what the detail's order number must later show.
        String id = order(u, "/api/activity/addOrder", "activityId=2", 2);
        Activity orders = open(fromMine(R.id.ll_order));
        ListView lv = orders.findViewById(R.id.lv_all);
        waitFor(() -> row(lv, "亲子烘焙课堂") != null);
        row(lv, "亲子烘焙课堂").findViewById(R.id.tv_type).performClick();
        Intent toDetail = next(orders);
        assertEquals(OrderDetailActivity_.class.getName(), toDetail.getComponent().getClassName());
        Activity detail;
        synchronized (server) { // the detail has not come yet: taps on the title and on pay do nothing
            detail = open(toDetail);
            detail.findViewById(R.id.rl_title).performClick();
            detail.findViewById(R.id.tv_go_pay).performClick();
            assertNull(next(detail));
        }
        // The order number matching the id is the sign that the detail has loaded.
        waitFor(() -> text(detail.findViewById(R.id.tv_order_number)).equals(id));
        assertEquals("亲子烘焙课堂", text(detail.findViewById(R.id.tv_title)));
        assertEquals("未支付", text(detail.findViewById(R.id.tv_state)));
        assertEquals("总价:100.0元", text(detail.findViewById(R.id.tv_price)));
        assertEquals("阿山", text(detail.findViewById(R.id.tv_linkman)));
        detail.findViewById(R.id.rl_title).performClick();
        assertEquals(ActivityDetailActivity_.class.getName(), next(detail).getComponent().getClassName());

        // Paying starts the WeChat payment entry screen; built from that intent alone, it toasts
        // the cancel message while the detail stays open and the order stays at state 0.
        detail.findViewById(R.id.tv_go_pay).performClick();
        Intent wx = next(detail);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals("取消支付", toast());
        assertFalse(detail.isFinishing());
        assertEquals(0, server.orders.get(id).state);
    }

    @Test
    public void evaluatingAPaidOrderUploadsThePhotoAndMarksTheOrderCommented() throws Exception {
        UserInfo u = login("13800000001", "123456");
        String id = order(u, "/api/shop/addProductOrder", "productId=2", 1);
        // Marked paid directly on the server, so the row offers evaluation instead of payment.
        server.orders.get(id).state = 1;
        Activity orders = open(fromMine(R.id.ll_order));
        ListView lv = orders.findViewById(R.id.lv_all);
        waitFor(() -> row(lv, "亲子厨艺课") != null);
        row(lv, "亲子厨艺课").findViewById(R.id.tv_type).performClick();
        Intent toEvaluate = next(orders);
        Activity eva = open(toEvaluate);
        assertEquals("亲子厨艺课", text(eva.findViewById(R.id.tv_title)));
        ((RatingBar) eva.findViewById(R.id.rb_evaluate)).setRating(4);
        // Two photos through the camera; the first is kept for the check after a deletion.
        File first = shoot(eva, camera(eva));
        shoot(eva, camera(eva));
        GridView photos = eva.findViewById(R.id.gv_photo);
        assertEquals(2, photos.getAdapter().getCount());

        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        // viewAgain is a second, separate parcelled copy, so the later viewer starts from the
        // two-photo intent, untouched by the first viewer's deletion.
        Intent toViewer = next(eva), viewAgain = parcelled(toViewer);
        Activity viewer = Robolectric.buildActivity(EvaPhotoActivity_.class, parcelled(toViewer)).setup().visible().get();
        // The viewer opened on the second photo shows position 2 of 2.
        assertTrue(shows(viewer.findViewById(R.id.tv_title), "2/2"));
        viewer.findViewById(R.id.ib_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Handing the viewer's result back to the evaluation screen removes the deleted photo and
        // leaves the first.
        shadowOf(eva).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(first, new File(((Photo) photos.getAdapter().getItem(0)).getPath()));
        Activity again = Robolectric.buildActivity(EvaPhotoActivity_.class, viewAgain).setup().visible().get();
        for (int i = 0; i < 3; i++) { // the last of two, then the other, then a press with none left
            again.findViewById(R.id.ib_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        }
        // The deleted ids come back in deletion order: 1, then 0; the press with no photo left
        // adds nothing.
        assertEquals("1,0", shadowOf(again).getResultIntent().getStringExtra("ids"));

        EditText text = eva.findViewById(R.id.et_evaluate);
        text.setText("很好玩");
        eva.findViewById(R.id.btn_submit).performClick();
        // Three characters are below the seven-character minimum in the toast, so nothing is
        // submitted.
        assertEquals("评价内容为7-150字", toast());
        text.setText("老师很耐心，孩子学得很开心");
        eva.findViewById(R.id.btn_submit).performClick();
        // Thirteen characters fall inside the range, so the evaluation is sent and the screen
        // finishes.
        waitForToast("提交成功");
        assertTrue(eva.isFinishing());
        // The comment is found on the server by its order id: text, score 4, the single photo left
        // after the deletion, and the order moved to state 2.
        StubServer.Comment c = server.comments.values().stream().filter(k -> id.equals(k.orderid)).findFirst().get();
        assertEquals("老师很耐心，孩子学得很开心", c.contents);
        assertEquals(4, c.score);
        assertEquals(1, c.pics.size());
        assertEquals(2, server.orders.get(id).state);
        // The uploaded photo's URL must serve a non-empty body.
        try (InputStream in = new URL(c.pics.get(0)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // Feeding the evaluation's result to the orders screen must redraw the row as completed
        // and evaluated.
        shadowOf(orders).receiveResult(toEvaluate, shadowOf(eva).getResultCode(), shadowOf(eva).getResultIntent());
        assertTrue(shows(row(lv, "亲子厨艺课"), "已完成") && shows(row(lv, "亲子厨艺课"), "已评价"));
    }

    @Test
    public void aPhotoStillArrivesWhenTheScreenWasRecreatedWhileTheCameraRan() throws Exception {
        login("13800000001", "123456");
        // type 1 and paramId 4 open the evaluation screen directly, without going through the
        // orders list.
        ActivityController<OrderEvaluateActivity_> c = Robolectric.buildActivity(OrderEvaluateActivity_.class,
                new Intent(app(), OrderEvaluateActivity_.class).putExtra("type", 1).putExtra("paramId", 4)).setup();
        shoot(c.get(), camera(c.get()));
        // This camera intent is taken before the recreate, so its output path comes from the old
        // instance; the photo must still arrive in the new one as the second item.
        Intent camera = camera(c.get());
        c.recreate();
        File photo = shoot(c.get(), camera);
        GridView photos = c.get().findViewById(R.id.gv_photo);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(photo, new File(((Photo) photos.getAdapter().getItem(1)).getPath()));
    }

    @Test
    public void aPickedPictureTheMediaStoreCannotPlaceIsNotAdded() throws Exception {
        login("13800000001", "123456");
        Activity eva = Robolectric.buildActivity(OrderEvaluateActivity_.class,
                new Intent(app(), OrderEvaluateActivity_.class).putExtra("type", 1).putExtra("paramId", 4)).setup().get();
        eva.findViewById(R.id.btn_add_pic).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从照片库选取图片");
        Intent pick = next(eva);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI the media store cannot resolve to a file adds no photo.
        shadowOf(eva).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(0, ((GridView) eva.findViewById(R.id.gv_photo)).getAdapter().getCount());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a camera that answers without a picture
        // With invalid image data refused and nothing written at the output path, the camera's OK
        // answer must add no photo either.
        shadowOf(eva).receiveResult(camera(eva), Activity.RESULT_OK, null);
        assertEquals(0, ((GridView) eva.findViewById(R.id.gv_photo)).getAdapter().getCount());
    }

    @Test
    public void myEvaluationsListMyCommentsAndTakeALike() throws Exception {
        UserInfo u = login("13800000002", "123456");
        // The comment is posted straight to the server for activity 4 with score 5, so the list
        // has something to show.
        post("/api/activity/addActicityComment", "token=" + u.getToken() + "&type=1&paramId=4&score=5&contents=桌游很多，主持人很热情");
        Activity list = open(fromMine(R.id.ll_comment));
        ListView lv = list.findViewById(R.id.lv_comment);
        waitFor(() -> row(lv, "主持人很热情") != null);
        View r = row(lv, "主持人很热情");
        assertTrue(shows(r, "桌游之夜"));
        assertEquals("0", text(r.findViewById(R.id.tv_zan)));
        r.findViewById(R.id.iv_pic_zan).performClick();
        // The like count goes from 0 to 1 after the tap, and the server must list the user's uid
        // among the comment's praises.
        waitFor(() -> "1".equals(text(row(lv, "主持人很热情").findViewById(R.id.tv_zan))));
        StubServer.Comment c = server.comments.values().stream().filter(k -> k.contents.contains("主持人很热情")).findFirst().get();
        assertTrue(c.praises.contains(u.getUid()));

        // Tapping the row opens the detail of activity 4, the one that was commented on.
        lv.performItemClick(r, 0, 0);
        Intent toDetail = next(list);
        assertEquals(ActivityDetailActivity_.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(4, toDetail.getIntExtra("activityId", 0));
    }

    @Test
    public void myEvaluationsEndTheirRefreshWhenTheLoginHasExpired() throws Exception {
        server.tokens.remove(login("13800000002", "123456").getToken());
        Activity list = open(new Intent(app(), CommentListActivity_.class));
        // As with the order list, the expired token must raise a dialog and then end the refresh.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        PtrFrameLayout frame = list.findViewById(R.id.rotate_header_list_view_frame);
        waitFor(() -> !frame.isRefreshing());
    }

    @Test
    public void myReleasesShowThePublishNote() throws Exception {
        login("13800000001", "123456");
        Activity publish = open(fromMine(R.id.rl_release));
        assertTrue(publish instanceof PublishActivity_);
        String url = shadowOf((WebView) publish.findViewById(R.id.wv_publish)).getLastLoadedUrl();
        // The release screen's web view loads the server's publish-note page, and fetching that
        // URL must return a page containing its heading.
        assertEquals(server.base() + "/api/activity/getPushNote", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("发布须知"));
        }
    }

    /** Opens the Mine tab of the main screen, taps the row and gives the screen it starts. */
    private static Intent fromMine(int id) throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        main.findViewById(R.id.fl_mine).performClick();
        // Waits until the row view exists, since the mine fragment fills in only after the tab
        // tap.
        waitFor(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        return next(main);
    }

    private static String order(UserInfo u, String path, String what, int payType) throws Exception {
        // The contact fields are fixed test values; the order id is taken from the data of the
        // reply parsed as PayIdResult.
        String body = post(path, "token=" + u.getToken() + "&" + what + "&linkname=阿山&mobile=13800000001&payType=" + payType);
        return JSONUtils.getGson().fromJson(body, PayIdResult.class).getData().getOrderid();
    }

    /** The intent as the started screen gets it on a device: through a Parcel, so its extras are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinding to the start is needed before reading, since writing leaves the position at
        // the end.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** A row of the list, as its adapter draws it, that shows the text; null if none. */
    private static View row(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        // A null adapter skips the loop and gives null, so waits on a row keep polling.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built fresh with no recycled view, so its texts match the adapter's
            // current data.
            View v = a.getView(i, null, lv);
            if (shows(v, text)) {
                return v;
            }
        }
        return null;
    }

    /** Chooses 拍照 and gives the camera intent the screen starts. */
    private static Intent camera(Activity eva) {
        eva.findViewById(R.id.btn_add_pic).performClick();
        // Opens the add-picture dialog and taps its camera item by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = next(eva);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** Hands the screen what the camera gives: a small picture where the screen asked for it; gives the file. */
    private static File shoot(Activity eva, Intent camera) throws Exception {
        // Writes a 64x48 JPEG at quality 90 to the path in EXTRA_OUTPUT, then answers RESULT_OK
        // with no data intent, so the screen has to find the picture at the path it chose.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream o = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(eva).receiveResult(camera, Activity.RESULT_OK, null);
        return new File(path);
    }

}
