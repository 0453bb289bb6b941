/*
 * Runs the sign-in screen, offering either phone-and-password login or WeChat login through
 * ShareSDK, each ending in a POST whose returned user is saved to preferences. The click handler
 * routes taps; password login runs check() first, which copies the trimmed inputs into the mobile
 * and password fields that login() then sends. WeChat login calls authorize(), and the ShareSDK
 * listener callbacks forward outcomes to handler, which starts the three-argument login() with
 * data read from the wechat platform. Both request handlers share isLogin: each clears it in
 * onStart, sets it on a code 0 response, and reads it in onFinish to decide whether to close the
 * screen.
 */
package cn.britenor.wbw.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.utils.MD5Util;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UserInfoResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PlatformActionListener {
    @ViewById
    EditText et_mobile;
    @ViewById
    EditText et_password;
    @ViewById
    CheckBox cb_view;

    /**
     * Filled by check() from the trimmed input; login() sends these values, so check() must run
     * before it.
     */
    private String mobile = "";
    private String password = "";
    /**
     * True means the next call to canViewPassword() shows the password as plain text; each call
     * flips it.
     */
    private boolean isView = true;
    /**
     * Set only by a response with code 0 and read in onFinish to close the activity; both login
     * requests share it.
     */
    private boolean isLogin = false;
    /**
     * Null until tv_wechat is tapped; the auth handler reads its PlatformDb, and onDestroy checks
     * it before removing the account.
     */
    private Platform wechat = null;

    @AfterViews
    void init() {

    }

    @Click({R.id.ib_back, R.id.ib_register, R.id.cb_view, R.id.tv_forget_password, R.id.btn_login,
            R.id.tv_wechat, R.id.btn_register, R.id.tv_user_agreement})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_register:
                RegisterActivity_.intent(LoginActivity.this).start();
                break;
            case R.id.cb_view:
                canViewPassword();
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity_.intent(LoginActivity.this).start();
                break;
            case R.id.btn_login:
                // check() shows the first failing rule as a message and returns false, so an
                // invalid form sends nothing.
                if (check()) {
                    login();
                }
                break;
            case R.id.tv_wechat:
                // Kept in the field so the handler and onDestroy reach the same platform instance
                // used for this authorization.
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
        }
    }

    /**
     * Posts the phone and password together with the base params from ParamUtils. Code 0 saves the
     * user, marks the app logged in and registers the JPush alias; code 40001 goes to showExit();
     * any other code shows the server message. A parse error is caught and printed, leaving
     * isLogin false so the screen stays open.
     */
    private void login() {
        RequestParams params = ParamUtils.getParams();
        String url = Urls.SERVER_URL + Urls.LOGIN;
        params.put("mobile", mobile);
        params.put("password", password);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Reset per request so onFinish closes the screen only for this request's own
                // success.
                isLogin = false;
                showProgress(R.string.begin_login);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    UserInfoResult result = JSONUtils.getGson().fromJson(responseBody, UserInfoResult.class);
                    if (result.getCode() == 0) {
                        showMessage(R.string.login_success);
                        isLogin = true;
                        UserInfo user = result.getData();
                        PreferencesUtils.saveUser(LoginActivity.this, user);
                        PreferencesUtils.setLogin(LoginActivity.this, true);
                        setJPushTag(user);
                    } else {
                        if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(result.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Relies on onSuccess having run before onFinish, so the activity closes only
                // after the user has been stored.
                if (isLogin) {
                    finish();
                }
            }

        });
    }

    /**
     * Flips the password field between plain and masked text: with isView true it switches to
     * HideReturnsTransformationMethod, which shows the characters; with false it goes back to
     * PasswordTransformationMethod.
     */
    private void canViewPassword() {
        if (isView) {
            et_password.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            et_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        isView = !isView;
        et_password.postInvalidate();
        // Changing the transformation method moves the cursor, so the selection is put back at the
        // end of the text; this needs a Spannable, which the instanceof check guards.
        CharSequence text = et_password.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Checks in order: mobile present, mobile format, password present, password length 6 to 16
     * inclusive after trimming; the first failure shows its message and the rest are skipped.
     * Example: a valid number with password "abc12" has length 5, so over_password_range is shown
     * and false is returned.
     */
    private boolean check() {
        mobile = et_mobile.getText().toString().trim();
        password = et_password.getText().toString().trim();
        boolean flag = false;
        if (TextUtils.isEmpty(mobile)) {
            showMessage(R.string.please_input_mobile);
        } else {
            if (!CheckFormat.isMobileNO(mobile)) {
                showMessage(R.string.error_mobile_format);
            } else {
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.please_input_password);
                } else {
                    if (password.length() < 6 || password.length() > 16) {
                        showMessage(R.string.over_password_range);
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 执行授权
     */
    private void authorize(Platform plat) {
        // A null platform returns before the progress dialog is shown, so no dialog is left open.
        if (plat == null) {
            return;
        }
        showProgress("正在登录");
        // Set before showUser so the outcome arrives in onComplete, onError or onCancel of this
        // activity.
        plat.setPlatformActionListener(this);
        // 授权用户的资料
        plat.showUser(null);
    }


    /**
     * Only user-info actions are forwarded. The work goes through handler, which was built with
     * the activity and so runs on the main thread. The hash map rides along in obj, but the
     * handler reads the user from the platform's PlatformDb instead.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        dismissProgress();
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = hashMap;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        dismissProgress();
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // Printed for every action, including ones not forwarded to the handler.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        dismissProgress();
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Values for the what field of handler messages, one per ShareSDK outcome.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;


    /**
     * Turns auth outcomes into UI work: cancel and error show a message; completion reads the user
     * id, icon and name from wechat's PlatformDb and passes them to the WeChat login request.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    showMessage(R.string.auth_cancel);
                    break;
                case MSG_AUTH_ERROR:
                    showMessage(R.string.auth_error);
                    break;
                case MSG_AUTH_COMPLETE:
                    PlatformDb platDB = wechat.getDb();
                    login(platDB.getUserId(), platDB.getUserIcon(), platDB.getUserName());
                    break;
            }
            return false;
        }
    });



    /**
     * Sends the WeChat identity to the third-party login endpoint using fresh RequestParams
     * encoded as UTF-8 rather than the ParamUtils base params. Its response handling follows the
     * password login: code 0 stores the user and sets isLogin, 40001 calls showExit(), any other
     * code shows the server message.
     */
    private void login(String unionId,String headUrl,String nickName) {
        String url = Urls.SERVER_URL + Urls.OTHER_LOGIN;
        LogUtils.d(url);
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("wxid", unionId);
        params.put("headUrl", headUrl);
        params.put("nickname", nickName);
        // key is derived from unionId alone, as the MD5 digest of the same value sent as wxid.
        params.put("key", MD5Util.GetMD5Code(unionId));
        params.put("fromid", Wechat.NAME);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UserInfoResult result = JSONUtils.getGson().fromJson(responseBody, UserInfoResult.class);
                if (result.getCode() == 0) {
                    showMessage(R.string.login_success);
                    isLogin = true;
                    UserInfo user = result.getData();
                    PreferencesUtils.saveUser(LoginActivity.this, user);
                    PreferencesUtils.setLogin(LoginActivity.this, true);
                    setJPushTag(user);
                } else {
                    if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                }
            }


            @Override
            public void onStart() {
                super.onStart();
                isLogin = false;
                showProgress("正在登录");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Same close-on-success rule as the password login; a rejected or failed request
                // leaves the screen open for another try.
                if (isLogin) {
                    finish();
                }
            }

        });
    }


    // 设置JPush别名
    private void setJPushTag(UserInfo user) {
        // The alias is the user's uid turned into a string by concatenation; tags are passed as
        // null and the callback ignores the result.
        JPushInterface.setAliasAndTags(this, "" + user.getUid(), null, new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wechat is only set after a WeChat attempt; removeAccount(true) then drops the platform's
        // stored account data.
        if (wechat != null) {
            wechat.removeAccount(true);
        }
    }
}
