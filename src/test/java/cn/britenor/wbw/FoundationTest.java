/*
 * Checks the shared utilities outside any screen: preferences keep and clear the logged-in user,
 * the mobile and ID-card rules accept and reject sample numbers, JSON parsing reads a server reply
 * and gives null for text that is not JSON, a missing picture gives no rotated image, and the
 * payment result splits its raw answer. Each test stands alone on the Robolectric application
 * context.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;

import android.content.Context;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.pay.PayResult;
import cn.britenor.wbw.result.UserInfoResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.PreferencesUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The rules the foundation classes carry, which every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void preferencesKeepAndClearTheLoggedInUser() {
        Context c = RuntimeEnvironment.getApplication();
        // Before anything is saved, the stored user reads as empty strings rather than nulls.
        assertEquals("", PreferencesUtils.getUser(c).getMobile());
        // Parsed with the shared Gson as a server reply would be; the reply has no nickname, so it
        // must read back as empty.
        UserInfoResult r = JSONUtils.getGson().fromJson("{\"code\":0,\"data\":{\"uid\":7,\"token\":\"t7\","
                + "\"mobile\":\"13800000000\",\"activeVal\":12,\"attenShopPush\":1}}", UserInfoResult.class);
        PreferencesUtils.saveUser(c, r.getData());
        PreferencesUtils.setLogin(c, true);
        UserInfo u = PreferencesUtils.getUser(c);
        assertTrue(PreferencesUtils.isLogin(c));
        assertEquals(7, u.getUid());
        assertEquals("t7", PreferencesUtils.getString(c, "user_token"));
        assertEquals("", u.getNickname());
        assertEquals(12, PreferencesUtils.getInt(c, "activeVal", 0));
        // attenShopPush 1 from the reply is stored under the key branch.
        assertEquals(1, PreferencesUtils.getInt(c, "branch", 0));
        // Writing the raw key directly changes what getUser returns, so the user is read from the
        // stored keys on each call.
        PreferencesUtils.putString(c, "user_mobile", "13900000000");
        assertEquals("13900000000", PreferencesUtils.getUser(c).getMobile());

        PreferencesUtils.setLogin(c, false);
        // After clearing, the object getter still gives empty strings while the raw key is gone,
        // so getString answers null.
        PreferencesUtils.clearUser(c);
        assertFalse(PreferencesUtils.isLogin(c));
        assertEquals("", PreferencesUtils.getUser(c).getToken());
        assertNull(PreferencesUtils.getString(c, "user_token"));
    }

    @Test
    public void mobileRule() {
        assertTrue(CheckFormat.isMobileNO("13800138000"));
        // Rejected in turn: a second digit of 2, ten digits instead of eleven, and an empty
        // string.
        assertFalse(CheckFormat.isMobileNO("12800138000"));
        assertFalse(CheckFormat.isMobileNO("1380013800"));
        assertFalse(CheckFormat.isMobileNO(""));
    }

    @Test
    public void idCardRule() {
        assertTrue(CheckFormat.checkIDCardNO("11010519491231002X"));
        // The first fifteen digits pass as a short-form number; the same seventeen leading digits
        // pass with X as the last character but fail with 1, and seventeen digits alone fail.
        assertTrue(CheckFormat.checkIDCardNO("110105194912310021".substring(0, 15)));
        assertFalse(CheckFormat.checkIDCardNO("110105194912310021"));
        assertFalse(CheckFormat.checkIDCardNO("11010519491231002"));
    }

    @Test
    public void jsonOnAServerReplyAndOnBadJson() {
        BaseResult<?> r = JSONUtils.json2Object("{\"code\":40001,\"msg\":\"请登录\",\"curPage\":2,\"totalPage\":3}", BaseResult.class);
        assertEquals(40001, r.getCode());
        assertEquals("请登录", r.getMsg());
        assertEquals(2, r.getCurPage());
        assertEquals(3, r.getTotalPage());
        // An HTML error page and an empty string both give null rather than throwing.
        assertNull(JSONUtils.json2Object("<html>502</html>", BaseResult.class));
        assertNull(JSONUtils.json2Object("", BaseResult.class));
    }

    /** The decoder answers null for a file that is not there, as on a device. */
    @Test
    public void aPictureThatIsNotThereRotatesToNothing() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageUtil.rotaingImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath(), 500f));
    }

    @Test
    public void payResultReadsTheRawAnswer() {
        // The braces around each field's value are stripped: 9000 for the status and the inner
        // text for the result.
        PayResult p = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", p.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", p.getResult());
        // A cancelled answer with a memo and an empty result still yields its status.
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
    }
}
