/*
 * Robolectric tests that drive the account screens through their views. Taps and typed text go
 * through the small helpers at the top, and each test then checks the toast shown, the next screen
 * started, and the state kept by the stub server and the stored user. code asks a screen for an
 * SMS code and reads back the one the server issued. The SMS tests broadcast hand-built PDUs so
 * the register screen's code field can be checked against well-formed and malformed messages.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.RegisterActivity_;
import cn.britenor.wbw.activity.UserAgreementActivity_;
import cn.britenor.wbw.entity.ActivityList;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2-7 and 52: log in, register, choose hobbies, read the agreement, reset a password, auto-fill the SMS code. */
public class AccountJobsTest extends AppTest {

    static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume before it is returned, so
        // its views can be searched and clicked at once.
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().visible().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    static void dialogButton(int which) throws Exception {
        // which is one of AlertDialog's BUTTON_ constants; only the most recently shown alert
        // dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    /** Types the mobile, asks for a code and returns the code the server sent. */
    static String code(Activity a, String mobile, int type) throws Exception {
        type(a, R.id.et_mobile, mobile);
        click(a, R.id.btn_code);
        waitForToast("验证码已发送");
        // The type argument picks which kind of code is read back: these tests pass 1 on the
        // register screen and 2 on the forgotten-password screen.
        return server.lastCode(mobile, type);
    }

    @Test
    public void logInWithMobileAndPasswordFromTheMineTab() throws Exception {
        // The controller is kept so the main screen can be paused and resumed once the login
        // screen has finished.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup().visible();
        MainActivity_ main = c.get();
        click(main, R.id.fl_mine);
        waitFor(() -> main.findViewById(R.id.rl_setting) != null);
        click(main, R.id.rl_setting);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        LoginActivity_ login = open(next(main));
        // An empty form must fail first with the prompt for a mobile number.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // The push alias must be the user's id as text. This account is uid 1, which the server
        // must also hold against the saved token.
        assertEquals("1", JPushInterface.alias);
        assertEquals(Integer.valueOf(1), server.tokens.get(PreferencesUtils.getUser(app()).getToken()));
        // Pausing and resuming the main screen must refresh the mine tab so it shows the expected
        // text for the logged-in account.
        c.pause().resume();
        assertTrue(shows(main.findViewById(R.id.sv_mine), "阿山"));
    }

    @Test
    public void logInWithWechat() throws Exception {
        LoginActivity_ login = open(LoginActivity_.class);
        // The first tap, made before the wechat properties are set, must end in the 授权失败 toast.
        click(login, R.id.tv_wechat);
        waitForToast("授权失败");
        System.setProperty("wechat.id", "wx-4");
        System.setProperty("wechat.name", "微信小明");
        // The properties are cleared in finally, so a failing wait cannot carry this WeChat id and
        // name into later tests.
        try {
            click(login, R.id.tv_wechat);
            waitFor(login::isFinishing);
        } finally {
            System.clearProperty("wechat.id");
            System.clearProperty("wechat.name");
        }
        assertTrue(PreferencesUtils.isLogin(app()));
        StubServer.User u = server.users.get(PreferencesUtils.getUser(app()).getUid());
        // The server's record for the stored uid must carry the WeChat id set above, and the push
        // alias is that uid as a string.
        assertEquals("wx-4", u.wxid);
        assertEquals("微信小明", PreferencesUtils.getUser(app()).getNickname());
        assertEquals("" + u.uid, JPushInterface.alias);
    }

    @Test
    public void registerWithAnSmsCodeThenChooseHobbyTypes() throws Exception {
        LoginActivity_ login = open(LoginActivity_.class);
        click(login, R.id.ib_register);
        RegisterActivity_ reg = open(next(login));
        String code = code(reg, "13900000005", 1);
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_password, "abc123");
        // abc124 differs from abc123, so the first submit must stop at the mismatch toast before
        // the corrected one goes through.
        type(reg, R.id.et_confirm_password, "abc124");
        type(reg, R.id.et_username, "新人");
        click(reg, R.id.btn_register);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.et_confirm_password, "abc123");
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        StubServer.User u = server.user("13900000005");
        assertEquals("新人", u.nickname);
        assertEquals(u.uid, PreferencesUtils.getUser(app()).getUid());

        Activity choose = open(next(reg));
        // In this fixture the tag at position p is hobby id p + 1, so positions 0, 1 and 2 are
        // stored as ids 1, 2 and 3.
        chooseTypes(choose, 0, 1, 2);
        waitFor(choose::isFinishing);
        assertEquals(MainActivity_.class.getName(), next(choose).getComponent().getClassName());
        assertEquals(Arrays.asList(1, 2, 3), u.hobbies);
    }

    @Test
    public void chooseHobbyTypesFromMyInterestsOnHome() throws Exception {
        login("13800000001", "123456");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        ListView interests = main.findViewById(R.id.lv_attention_hot);
        // Waits until the list holds five titles, so the later change to two titles can only come
        // from the new choice.
        waitFor(() -> titles(interests).size() == 5);
        click(main, R.id.ll_mine_attention);
        // The interests screen is started for a result, so its result code and intent are handed
        // back to the main screen by hand once it finishes.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity choose = open(started.intent);
        chooseTypes(choose, 1, 3);
        // Only two tags are selected, so continuing is refused; tapping position 4 then adds a
        // third, giving ids 2, 4 and 5.
        assertEquals("请选择至少三个类型哦", toast());
        chooseTypes(choose, 4);
        waitFor(choose::isFinishing);
        assertEquals(Arrays.asList(2, 4, 5), server.users.get(1).hobbies);
        shadowOf(main).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> titles(interests).equals(Arrays.asList("亲子烘焙课堂", "桌游之夜")));
    }

    /** Taps the tags at the positions once the types have loaded, then continue. */
    static void chooseTypes(Activity choose, int... positions) throws Exception {
        ViewGroup tags = choose.findViewById(R.id.tcl_container);
        // Waits for all five types, so getChildAt cannot return null for a tag that has not loaded
        // yet.
        waitFor(() -> tags.getChildCount() == 5);
        for (int p : positions) {
            tags.getChildAt(p).findViewById(R.id.tv_type_name).performClick();
        }
        click(choose, R.id.btn_go_on);
    }

    static List<String> titles(ListView list) {
        List<String> r = new ArrayList<>();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter.
        // Unwrapping it lets items be read by position without header rows.
        ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // A list with no adapter yet yields an empty list, so waitFor can poll before anything
        // loads.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            r.add(((ActivityList) a.getItem(i)).getTitle());
        }
        return r;
    }

    @Test
    public void readTheUserAgreementFromRegister() throws Exception {
        RegisterActivity_ reg = open(RegisterActivity_.class);
        click(reg, R.id.tv_user_agreement);
        UserAgreementActivity_ page = open(next(reg));
        WebView web = page.findViewById(R.id.wv_agreement);
        // The agreement arrives through loadDataWithBaseURL, so the test polls until that call is
        // recorded, then checks that the data contains 用户协议.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() throws Exception {
        LoginActivity_ login = open(LoginActivity_.class);
        click(login, R.id.tv_forget_password);
        Activity forget = open(next(login));
        String code = code(forget, "13800000002", 2);
        type(forget, R.id.et_password, "new456");
        type(forget, R.id.et_confirm_password, "new456");
        click(forget, R.id.btn_reset_password);
        // Submitting without the code must fail with the enter-code prompt even though both
        // passwords match.
        assertEquals("请输入验证码", toast());
        type(forget, R.id.et_code, code);
        click(forget, R.id.btn_reset_password);
        waitForToast("密码重置成功");
        // After success the forgotten-password screen starts the login screen, and the server now
        // holds the new password.
        assertEquals(LoginActivity_.class.getName(), next(forget).getComponent().getClassName());
        assertEquals("new456", server.user("13800000002").password);
    }

    @Test
    public void anSmsWithTheCodeFillsTheCodeFieldOfTheRegisterScreen() throws Exception {
        RegisterActivity_ reg = open(RegisterActivity_.class);
        String code = code(reg, "13900000052", 1);
        // A message whose bracketed tag and code both differ from the expected ones must leave the
        // field empty.
        sms("【某银行】您的验证码是【000000】");
        waitFor(() -> true);
        assertEquals("", text(reg.findViewById(R.id.et_code)));
        sms("【活动汇】您的验证码是【" + code + "】，10分钟内有效");
        waitFor(() -> code.equals(text(reg.findViewById(R.id.et_code))));
    }

    @Test
    public void anSmsWithItsBracketsOutOfOrderFillsOnlyAClosedCode() throws Exception {
        RegisterActivity_ reg = open(RegisterActivity_.class);
        String code = code(reg, "13900000046", 1);
        // A code with no closing bracket must not be taken. In the next message a stray closing
        // bracket comes before the first opening one, yet the properly bracketed code is still
        // filled in.
        sms("【活动汇】您的验证码是【" + code);
        waitFor(() -> true);
        assertEquals("", text(reg.findViewById(R.id.et_code)));
        sms("回复1】确认【活动汇】您的验证码是【" + code + "】");
        waitFor(() -> code.equals(text(reg.findViewById(R.id.et_code))));
    }

    static void sms(String text) {
        // Matches the shape of the platform's SMS_RECEIVED broadcast: an Object[] of PDU byte
        // arrays under the pdus extra, here holding one message.
        app().sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu(text)}), null);
    }

    /** A GSM SMS-DELIVER PDU in UCS-2 from 10690000. */
    static byte[] pdu(String text) {
        // UTF-16BE gives two bytes per character for these texts, so a 20-character message makes
        // a 40-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 18-byte header is fixed except for its last byte, which is the body length in bytes
        // cast to byte.
        out.write(new byte[]{0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23, (byte) body.length}, 0, 18);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
