/*
 * Robolectric tests that walk the apply-and-pay flow against the shared stub server: the detail
 * screen opens the apply screen, a meal and a head count are chosen, and the intent that screen
 * starts builds the pay screen. Each screen is built from the intent the one before it started.
 * The tests chain the apply and pay helpers, and lastOrder reads back what the server recorded.
 * useCoupon hands the coupon screen's result to the pay screen by hand. PaidAlipay replaces
 * PayTask.pay only in the test that names it in its Config, marking the order paid on the server
 * before returning success.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.ApplyActivity_;
import cn.britenor.wbw.activity.MyCouponActivity_;
import cn.britenor.wbw.activity.PayActivity_;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs 23-25: apply for an activity (date, meal, amount), pay the order, with a coupon. */
@Config(instrumentedPackages = "com.alipay")
public class ApplyPayJobsTest extends AppTest {

    /** Alipay when it is paid: as its servers do, it tells the order's notify address, then answers the app. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Stands in for PayTask.pay; the instrumentedPackages setting on the class lets
         * Robolectric apply a shadow to a class in the com.alipay package.
         */
        @Implementation
        protected String pay(String orderInfo) throws Exception {
            // Pulls the order number out of the quoted out_trade_no field, and fails the test at
            // once if the order string has no such field.
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
            assertTrue(m.find());
            // Marks the server's record paid (state 1) before answering, so the server already
            // shows the payment when the app reports back. A number the server never issued makes
            // get return null, and this line throws.
            server.orders.get(m.group(1)).state = 1;
            // 9000 is Alipay's success status; the test waits for the success toast that follows
            // it.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /**
     * Opens the detail screen and waits for its topics text, so the apply button acts on loaded
     * data. It then builds the apply screen from the intent that button started, and returns only
     * once the meal list has a row, so callers can click row 0 at once.
     */
    private static ApplyActivity_ apply(int activityId) throws Exception {
        Intent intent = ActivityDetailActivity_.intent(app()).activityId(activityId).get();
        ActivityDetailActivity_ d = Robolectric.buildActivity(ActivityDetailActivity_.class, intent).setup().get();
        waitFor(() -> text(d.findViewById(R.id.tv_topics)).length() > 0);
        d.findViewById(R.id.tv_now_apply).performClick();
        // Made visible so its views get laid out, which the calendar tap in job 23 needs for the
        // card's size.
        ApplyActivity_ a = Robolectric.buildActivity(ApplyActivity_.class, next(d)).setup().visible().get();
        ListView meals = a.findViewById(R.id.lv_apply);
        waitFor(() -> meals.getAdapter() != null && meals.getAdapter().getCount() > 0);
        return a;
    }

    /** Picks the first meal of the first day, for amount people, and goes on to pay. */
    private static PayActivity_ pay(int activityId, int amount) throws Exception {
        ApplyActivity_ a = apply(activityId);
        ListView meals = a.findViewById(R.id.lv_apply);
        // Position 0 is what selects the meal; the row view passed along is built fresh by the
        // adapter.
        meals.performItemClick(meals.getAdapter().getView(0, null, meals), 0, 0);
        // The count starts at 1, so amount - 1 taps on the add button give amount people; amount 2
        // taps once.
        for (int i = 1; i < amount; i++) {
            a.findViewById(R.id.iv_add).performClick();
        }
        a.findViewById(R.id.tv_now_apply).performClick();
        return Robolectric.buildActivity(PayActivity_.class, next(a)).setup().visible().get();
    }

    /**
     * Takes the last value in the map's iteration order as the newest order, which holds only
     * while that order follows insertion. With no orders, get(-1) throws.
     */
    private static StubServer.Order lastOrder() {
        return new ArrayList<>(server.orders.values()).get(server.orders.size() - 1);
    }

    /**
     * Opens the coupon list from the pay screen and taps the given row. It then forwards the
     * coupon screen's result code and intent to the pay screen through receiveResult, because the
     * two activities are built separately.
     */
    private static void useCoupon(PayActivity_ pay, int row) throws Exception {
        pay.findViewById(R.id.ll_coupon).performClick();
        Intent request = next(pay);
        MyCouponActivity_ coupons = Robolectric.buildActivity(MyCouponActivity_.class, request).setup().visible().get();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        // Also waits for the main looper to go idle, so no pending update swaps the adapter
        // between this check and the click.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row && shadowOf(Looper.getMainLooper()).isIdle());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The tap must finish the coupon screen; otherwise there is no result to forward.
        assertTrue(coupons.isFinishing());
        shadowOf(pay).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void job23ApplyForAnActivityByDateMealAndAmount() throws Exception {
        login("13800000001", "123456");
        ApplyActivity_ a = apply(1);
        LocalDate today = LocalDate.now();
        ListView meals = a.findViewById(R.id.lv_apply);
        assertTrue(shows(meals.getAdapter().getView(0, null, meals), today.getMonthValue() + "月" + today.getDayOfMonth() + "日 "));
        View card = ((ViewPager) a.findViewById(R.id.mViewPager)).getChildAt(0);
        // Index of today's cell in a 7-column grid whose weeks start on Sunday: getValue gives
        // Monday 1 through Sunday 7, and % 7 puts Sunday in column 0. Example: a month starting on
        // a Wednesday (3) puts the 10th at 3 + 9 = 12, which is row 1, column 5.
        int cell = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1;
        // Centre of that cell, with the card split into 7 columns and 6 rows.
        float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 0.5f) * card.getHeight() / 6;
        // A down and an up at the same point reach the card as a tap on that day.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        String day = today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth();
        assertEquals(day, text(a.findViewById(R.id.tv_choose_date)));
        assertTrue(shows(meals.getAdapter().getView(0, null, meals), "全天徒步"));

        a.findViewById(R.id.tv_now_apply).performClick();
        assertEquals("请选择活动套餐", toast());
        meals.performItemClick(meals.getAdapter().getView(0, null, meals), 0, 0);
        TextView total = a.findViewById(R.id.tv_allprice);
        EditText num = a.findViewById(R.id.et_num);
        assertEquals("总价50.0元", text(total));
        a.findViewById(R.id.iv_add).performClick();
        assertEquals("总价100.0元", text(total));
        // Clearing the count snaps it back to 1 and disables minus, so the count cannot fall below
        // 1.
        num.setText("");
        assertEquals("1", text(num));
        assertFalse(a.findViewById(R.id.iv_reduce).isEnabled());
        // Typing 3 and then tapping minus leaves 2, hence 100.0 again at 50 a person.
        num.setText("3");
        a.findViewById(R.id.iv_reduce).performClick();
        assertEquals("总价100.0元", text(total));

        a.findViewById(R.id.tv_now_apply).performClick();
        Intent toPay = next(a);
        // The intent carries the first meal's id, the count of 2 and the chosen day with the
        // meal's 08:00 start.
        assertEquals(server.activities.get(1).meals.get(0).mealId, toPay.getIntExtra("activityMealId", 0));
        assertEquals(2, toPay.getIntExtra("amount", 0));
        assertEquals(day + " 08:00", toPay.getStringExtra("activityDate"));
        PayActivity_ pay = Robolectric.buildActivity(PayActivity_.class, toPay).setup().visible().get();
        assertEquals("活动名称:梧桐山徒步", text(pay.findViewById(R.id.tv_activity_name)));
        assertEquals("活动时间:" + day + " 08:00-16:00", text(pay.findViewById(R.id.tv_activity_date)));
        assertEquals("总价格:100元", text(pay.findViewById(R.id.tv_price)));

        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(499);
        LocalDate month = today.plusMonths(1);
        assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(a.findViewById(R.id.monthText)));
    }

    @Test
    public void job24PayForAnOrderTheBillingStandInsLeaveItUnpaid() throws Exception {
        login("13800000001", "123456");
        // Two people, so the order should come to 100.
        PayActivity_ pay = pay(1, 2);
        EditText name = pay.findViewById(R.id.et_name);
        assertEquals("阿山", text(name));
        assertEquals("13800000001", text(pay.findViewById(R.id.et_phone_num)));
        // The empty-name check runs before the payment-type check, so each toast appears in turn.
        name.setText("");
        pay.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("请输入姓名", toast());
        name.setText("王山");
        pay.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("请选择支付方式", toast());
        // Without the PaidAlipay shadow this payment does not succeed, so the failure toast shows
        // and the screen closes. The server keeps the order unpaid at state 0.
        pay.findViewById(R.id.cb_payjewel).performClick();
        pay.findViewById(R.id.tv_go_pay).performClick();
        waitForToast("支付失败");
        assertTrue(pay.isFinishing());
        StubServer.Order order = lastOrder();
        assertEquals("王山", order.linkname);
        assertEquals(2, order.amount);
        assertEquals(100, order.payableFee, 0);
        assertEquals(0, order.state);

        // A second order, for one person, paid through WXPayEntryActivity: building that activity
        // from the intent shows the cancel toast. The pay screen stays open and the order stays
        // unpaid, with payType 2 recorded.
        PayActivity_ wx = pay(1, 1);
        wx.findViewById(R.id.cb_weix).performClick();
        wx.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Intent answer = next(wx);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("取消支付", toast());
        assertFalse(wx.isFinishing());
        assertEquals(0, lastOrder().state);
        // payType is cast to int so assertEquals compares numbers.
        assertEquals(2, (int) lastOrder().payType);
    }

    /**
     * Only this test swaps in PaidAlipay, so the same payment button now succeeds.
     */
    @Test
    @Config(shadows = PaidAlipay.class)
    public void job24AnOrderPaidThroughAlipayIsPaidOnTheServer() throws Exception {
        login("13800000001", "123456");
        PayActivity_ pay = pay(1, 1);
        pay.findViewById(R.id.cb_payjewel).performClick();
        pay.findViewById(R.id.tv_go_pay).performClick();
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        // State 1 is the value the shadow wrote to the server.
        assertEquals(1, lastOrder().state);
    }

    @Test
    public void job25PickACouponAndSeeThePriceDrop() throws Exception {
        login("13800000001", "123456");
        // Two people at 50 give a base price of 100.
        PayActivity_ pay = pay(1, 2);
        TextView price = pay.findViewById(R.id.tv_price);
        // The first coupon takes 10 off, leaving 90.
        useCoupon(pay, 0);
        assertEquals("总价格:90元", text(price));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_coupon)).isChecked());
        // Tapping the coupon row while a coupon is applied removes it and restores the full price,
        // printed as 100.0 on this path. It starts no coupon list.
        pay.findViewById(R.id.ll_coupon).performClick();
        assertEquals("总价格:100.0元", text(price));
        assertNull(next(pay));

        // The second coupon covers the whole 100, so paying skips payment entirely and ends with
        // the sign-up success toast.
        useCoupon(pay, 1);
        assertEquals("总价格:0元", text(price));
        pay.findViewById(R.id.cb_weix).performClick();
        pay.findViewById(R.id.tv_go_pay).performClick();
        waitForToast("报名成功");
        assertTrue(pay.isFinishing());
        StubServer.Order order = lastOrder();
        assertEquals(0, order.payableFee, 0);
        assertEquals(1, order.state);
        // Exactly one coupon carries this order's sncode, is marked used and has money 100, tying
        // the second coupon to the order.
        assertEquals(1, server.coupons.stream().filter(c -> c.sncode.equals(order.sncode) && c.used && c.money == 100).count());
    }
}
