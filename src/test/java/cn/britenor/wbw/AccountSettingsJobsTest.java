/*
 * Robolectric tests that drive the account screens against the stub server and check both what the
 * screen shows and what the server and preferences then hold. Most tests log in the first seed
 * user (13800000001), whose server record is users.get(1), and reach screens through mineTab or
 * settings. Each later screen is built from the intent the previous one started, via next and
 * open. Results that a started screen would return are fed back by hand with receiveResult.
 * picture and png stand in for the camera, album and crop apps by writing red 100×100 PNG files
 * where the app expects them.
 */
package cn.britenor.wbw;

import static cn.britenor.wbw.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.MD5Util;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.activity.PersonDataActivity_;
import cn.britenor.wbw.activity.SettingActivity_;
import cn.britenor.wbw.result.UserInfoResult;
import cn.britenor.wbw.server.StubServer;
import cn.britenor.wbw.utils.FileUtil;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8, 26, 36-38, 46-50 and 53: settings, personal data, head picture, real name, mobile, feedback, re-login. */
public class AccountSettingsJobsTest extends AppTest {

    /** The main screen of a logged-in user, on the mine tab. */
    private static ActivityController<MainActivity_> mineTab() throws Exception {
        // Logging in first stores the user in preferences, so the main screen builds in the
        // logged-in state.
        login("13800000001", "123456");
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup().visible();
        click(c.get(), R.id.fl_mine);
        // The mine tab's views may only exist after queued work runs, so the looper is driven
        // until the setting row is found.
        waitFor(() -> c.get().findViewById(R.id.rl_setting) != null);
        return c;
    }

    /**
     * Settings screen of the logged-in first seed user, reached from the mine tab.
     */
    private static Activity settings() throws Exception {
        MainActivity_ main = mineTab().get();
        click(main, R.id.rl_setting);
        return open(next(main));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        ActivityController<MainActivity_> c = mineTab();
        click(c.get(), R.id.rl_setting);
        Activity setting = open(next(c.get()));
        click(setting, R.id.btn_login_out);
        // The negative button must leave the login untouched; the positive one below must both
        // finish the screen and clear the stored token.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferencesUtils.isLogin(app()));
        click(setting, R.id.btn_login_out);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(setting.isFinishing());
        assertFalse(PreferencesUtils.isLogin(app()));
        assertEquals("", PreferencesUtils.getUser(app()).getToken());
        // Pausing and resuming makes the main screen re-read the now logged-out state, which the
        // test expects to hide the nickname.
        c.pause().resume();
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.tv_nickname).getVisibility());
    }

    @Test
    public void seeMyActiveValue() throws Exception {
        // The value is set on the server before the settings screen opens, so what appears must
        // come from the screen's own fetch.
        server.users.get(1).activeVal = 150;
        Activity setting = settings();
        waitFor(() -> text(setting.findViewById(R.id.tv_active_value)).equals("150"));
        // The fetched value is also expected to be cached in preferences under "activeVal".
        assertEquals(150, PreferencesUtils.getInt(app(), "activeVal", 0));
    }

    @Test
    public void clearTheCache() throws Exception {
        File cached = new File(FileUtil.photoPath, "old.jpg");
        cached.getParentFile().mkdirs();
        // 300 × 1024 = 307200 bytes, which is 307200 / 1048576 ≈ 0.29 MB, shown with one decimal
        // as "0.3MB".
        Files.write(cached.toPath(), new byte[300 * 1024]);
        Activity setting = settings();
        assertEquals("0.3MB", text(setting.findViewById(R.id.tv_clear_cache)));
        click(setting, R.id.rl_clear_cache);
        // Cancelling must not delete anything; only the positive button empties the folder and
        // resets the size to "0.0MB".
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        click(setting, R.id.rl_clear_cache);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        assertEquals("0.0MB", text(setting.findViewById(R.id.tv_clear_cache)));
    }

    @Test
    public void pushSettings() throws Exception {
        Activity setting = settings();
        click(setting, R.id.rl_push);
        Activity push = open(next(setting));
        CheckBox branch = push.findViewById(R.id.cb_branch);
        assertTrue(branch.isChecked());
        branch.performClick();
        // The default of 1 keeps the wait from passing while the key is still unset; only a stored
        // 0 ends it.
        waitFor(() -> PreferencesUtils.getInt(app(), "branch", 1) == 0);
        // Unchecking the branch box must switch off only the shop push on the server, leaving the
        // activity push at 1.
        assertEquals(0, server.users.get(1).attenShopPush);
        assertEquals(1, server.users.get(1).attenActivityPush);
    }

    @Test
    public void about() throws Exception {
        Activity setting = settings();
        click(setting, R.id.rl_about);
        Activity about = open(next(setting));
        assertTrue(shows(about.getWindow().getDecorView(), "关于我们"));
        click(about, R.id.ib_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedback() throws Exception {
        MainActivity_ main = mineTab().get();
        click(main, R.id.rl_feedback);
        Activity feedback = open(next(main));
        type(feedback, R.id.et_feedback, "希望多些周末亲子活动");
        // The typed text is 10 characters, so the counter shows 200 − 10 = 190.
        assertEquals("190", text(feedback.findViewById(R.id.tv_remain)));
        click(feedback, R.id.ib_submit);
        // Submitting with no contact must be refused with a toast and nothing sent.
        assertEquals("请输入手机号", toast());
        type(feedback, R.id.et_contact_way, "wx_ashan1");
        click(feedback, R.id.ib_submit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
        // The server records the feedback as user id, text and contact; the newest entry is the
        // last in the list.
        assertArrayEquals(new String[]{"1", "希望多些周末亲子活动", "wx_ashan1"}, server.feedback.get(server.feedback.size() - 1));
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() throws Exception {
        // Dropping the freshly issued token from the server makes the next authenticated request
        // fail while the app still believes it is logged in.
        server.tokens.remove(login("13800000001", "123456").getToken());
        // The settings screen is opened directly, so the failure comes from the request it makes
        // on start.
        Activity setting = Robolectric.buildActivity(SettingActivity_.class).setup().visible().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("没有登录或者登录失效，请重新登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(PreferencesUtils.isLogin(app()));
        assertEquals("", PreferencesUtils.getUser(app()).getToken());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog must send the user to the login screen.
        assertEquals("cn.britenor.wbw.activity.LoginActivity_", next(setting).getComponent().getClassName());
    }

    @Test
    public void editPersonalData() throws Exception {
        MainActivity_ main = mineTab().get();
        click(main, R.id.iv_head);
        Activity person = open(next(main));
        // The profile loads asynchronously; editing before the nickname arrives would be
        // overwritten by the load.
        waitFor(() -> text(person.findViewById(R.id.et_nickname)).equals("阿山"));
        type(person, R.id.et_nickname, "山哥");
        click(person, R.id.rl_sex);
        // The dialog item at index 1 is expected to be saved as sex 0 (checked below).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        // A birthday one year in the future is rejected with a toast and must not be kept.
        pickDate(person, R.id.rl_birthday, next.get(Calendar.YEAR), 0, 1);
        assertEquals("请选择正确时间", toast());
        // DatePicker months start at 0, so (1992, 2, 4) is saved as "1992-03-04" and (2010, 8, 1)
        // as "2010-09-01".
        pickDate(person, R.id.rl_birthday, 1992, 2, 4);
        pickDate(person, R.id.rl_entrance_year, 2010, 8, 1);
        type(person, R.id.et_guaduate_school, "深圳大学");
        click(person, R.id.rl_city);
        Intent toCity = next(person);
        Activity city = open(toCity);
        ListView provinces = city.findViewById(R.id.lv_province);
        // Province row 2 and then city row 0 are expected to yield "广州市".
        provinces.performItemClick(null, 2, 2);
        ListView cities = city.findViewById(R.id.lv_city);
        cities.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        // Robolectric does not return results between screens by itself, so the city picker's
        // result is handed to the personal data screen here.
        shadowOf(person).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州市", text(person.findViewById(R.id.et_city)));
        click(person, R.id.ib_save);
        waitFor(person::isFinishing);
        assertEquals("保存成功", toast());
        StubServer.User u = server.users.get(1);
        assertEquals("山哥", u.nickname);
        assertEquals(0, u.sex);
        assertEquals("1992-03-04", u.birthday);
        assertEquals("广州市", u.city);
        assertEquals("2010-09-01", u.studyYear);
        assertEquals("深圳大学", u.school);
        assertEquals("山哥", PreferencesUtils.getUser(app()).getNickname());
    }

    /**
     * Opens the date dialog for the given row, sets the date and confirms it.
     */
    private static void pickDate(Activity a, int row, int year, int month, int day) throws Exception {
        click(a, row);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // A condition that is always true still runs one round of the looper, so work posted by
        // the confirm click takes effect.
        waitFor(() -> true);
    }

    @Test
    public void changeTheHeadPicture() throws Exception {
        ActivityController<MainActivity_> c = mineTab();
        click(c.get(), R.id.iv_head);
        Intent toPerson = next(c.get());
        Activity person = open(toPerson);
        click(person, R.id.iv_head_pic);
        // Choosing the album and then cancelling its result must start nothing further, so no crop
        // follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(person).receiveResult(next(person), Activity.RESULT_CANCELED, null);
        assertNull(next(person));
        click(person, R.id.iv_head_pic);
        // Second attempt through the camera path; the cropped picture is uploaded.
        picture(person, false);
        waitForToast("上传成功");
        String head = server.users.get(1).headUrl;
        // The server keeps a relative /upload/ path, while the stored user holds it prefixed with
        // the server base.
        assertTrue(head.startsWith("/upload/"));
        assertEquals(server.base() + head, PreferencesUtils.getUser(app()).getHeadUrl());
        click(person, R.id.ib_back);
        // The personal data screen's result goes back to the main screen, and pause/resume makes
        // it reload the head.
        shadowOf(c.get()).receiveResult(toPerson, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        c.pause().resume();
        ImageView shown = c.get().findViewById(R.id.iv_head);
        // Only the prefix is compared, as the loader's URI for the view may carry more after the
        // address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(shown).startsWith(server.base() + head));
        ImageView backdrop = c.get().findViewById(R.id.iv_head_hidt);
        // Both the head and the blurred backdrop must finish loading before their bitmaps can be
        // read.
        waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(shown) == null && ImageLoader.getInstance().getLoadingUriForView(backdrop) == null);
        Bitmap b = ((BitmapDrawable) backdrop.getDrawable()).getBitmap();
        // png fills the whole 100×100 image with red, so the centre pixel (50, 50) of the loaded
        // backdrop must be red.
        assertEquals(android.graphics.Color.RED, b.getPixel(50, 50));
    }

    @Test
    public void saveAfterAFailedHeadUploadKeepsTheOldHead() throws Exception {
        String head = login("13800000001", "123456").getHeadUrl();
        Activity person = Robolectric.buildActivity(PersonDataActivity_.class).setup().visible().get();
        waitFor(() -> text(person.findViewById(R.id.tv_mobile)).equals("13800000001"));
        click(person, R.id.iv_head_pic);
        // The camera intent asks the media store to scan its file, so the store must exist before
        // the camera item is chosen.
        mediaStore();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Both the camera and the crop report success, yet no picture file is ever written, so the
        // upload fails.
        shadowOf(person).receiveResult(next(person), Activity.RESULT_OK, null);
        shadowOf(person).receiveResult(next(person), Activity.RESULT_OK, null);
        waitForToast("上传失败");
        click(person, R.id.ib_save);
        waitFor(person::isFinishing);
        // After the failed upload, saving must keep the previous head both on the server and in
        // preferences.
        assertEquals(head, server.users.get(1).headUrl);
        assertEquals(head, PreferencesUtils.getUser(app()).getHeadUrl());
    }


    /** Picks from the camera/album dialog, answers as the camera or album would, then as the crop would. */
    private static void picture(Activity a, boolean album) throws Exception {
        // Drives one pick through the camera/album dialog: index 1 is the album, index 0 the
        // camera.
        mediaStore();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(album ? 1 : 0);
        Intent source = next(a);
        assertEquals(album ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
        // The album answers with the URI of a freshly written PNG; the camera answers with no
        // data, as it writes to the file it was given.
        shadowOf(a).receiveResult(source, Activity.RESULT_OK, album ? new Intent().setData(Uri.fromFile(png(new File(FileUtil.photoPath, "album.png")))) : null);
        Intent crop = next(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app would write its output to the URI in EXTRA_OUTPUT, so the PNG is written
        // there before its success is reported.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /**
     * Writes a solid red 100×100 PNG to f, creating its folders, and returns f.
     */
    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 100);
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void realNameAuthentication() throws Exception {
        // The second seed user starts without a real-name check, shown as "未认证".
        login("13800000002", "123456");
        Activity person = Robolectric.buildActivity(PersonDataActivity_.class).setup().visible().get();
        waitFor(() -> text(person.findViewById(R.id.tv_is_realname)).equals("未认证"));
        click(person, R.id.rl_realname_authenticatio);
        Intent toRealname = next(person);
        Activity realname = open(toRealname);
        // Submitting empty must ask for the real name first.
        click(realname, R.id.btn_submit);
        assertEquals("请输入真实姓名", toast());
        type(realname, R.id.et_realname, "李小雨");
        type(realname, R.id.et_identity_card, "11010519491231002X");
        click(realname, R.id.rl_positive_identity_card);
        // Front of the card through the album, back through the camera, so both picture paths are
        // covered.
        picture(realname, true);
        waitFor(() -> text(realname.findViewById(R.id.tv_state)).equals("已上传"));
        click(realname, R.id.rl_negative_identity_card);
        picture(realname, false);
        waitFor(() -> text(realname.findViewById(R.id.tv_state1)).equals("已上传"));
        click(realname, R.id.btn_submit);
        waitFor(realname::isFinishing);
        assertEquals("提交成功", toast());
        StubServer.User u = server.users.get(2);
        assertEquals("李小雨", u.realname);
        assertEquals("11010519491231002X", u.cardNo);
        // A fresh submission is stored with card state 0, and both card pictures point at uploaded
        // files.
        assertEquals(0, u.idCardState);
        assertTrue(u.cardFrontUrl.contains("/upload/") && u.cardBackUrl.contains("/upload/"));
        shadowOf(person).receiveResult(toRealname, shadowOf(realname).getResultCode(), shadowOf(realname).getResultIntent());
        // After the returned result, the row reads "审核中" and is disabled so it cannot be submitted
        // again.
        assertEquals("审核中", text(person.findViewById(R.id.tv_is_realname)));
        assertFalse(person.findViewById(R.id.rl_realname_authenticatio).isEnabled());
    }

    @Test
    public void verifyAMobileWithAnSmsCode() throws Exception {
        // Logging in through the WeChat endpoint creates a user with no verified mobile; the key
        // is the MD5 of the wxid.
        String body = post("/api/user/wxlogin", "wxid=wx-26&nickname=weixin&key=" + MD5Util.GetMD5Code("wx-26"));
        PreferencesUtils.saveUser(app(), JSONUtils.getGson().fromJson(body, UserInfoResult.class).getData());
        PreferencesUtils.setLogin(app(), true);
        Activity person = Robolectric.buildActivity(PersonDataActivity_.class).setup().visible().get();
        waitFor(() -> text(person.findViewById(R.id.tv_is_moblie)).equals("未认证"));
        click(person, R.id.rl_mobile);
        Intent toVerify = next(person);
        Activity verify = open(toVerify);
        code(verify, "13900000026", 3);
        click(verify, R.id.btn_verify_now);
        assertEquals("请输入验证码", toast());
        // The code the server last issued for that number is typed in, as the user would copy it
        // from the SMS.
        type(verify, R.id.et_code, server.lastCode("13900000026", 3));
        click(verify, R.id.btn_verify_now);
        waitFor(verify::isFinishing);
        StubServer.User u = server.user("13900000026");
        // Verification must bind the mobile to the same WeChat user, not create a separate
        // account.
        assertEquals("wx-26", u.wxid);
        assertEquals(1, u.mobileAuth);
        assertEquals("13900000026", PreferencesUtils.getUser(app()).getMobile());
        shadowOf(person).receiveResult(toVerify, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("已认证", text(person.findViewById(R.id.tv_is_moblie)));
        assertFalse(person.findViewById(R.id.rl_mobile).isEnabled());
    }
}
