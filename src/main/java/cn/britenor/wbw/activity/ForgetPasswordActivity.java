/*
 * Resets a forgotten password by phone. The user requests an SMS code, then enters it with a new
 * password. The code button checks the mobile number and posts it with type 2. On result code 0, a
 * Handler runs a 120-step countdown that disables and relabels the button once per second. The
 * reset button runs check() over all four fields, posts mobile, password and code, and opens the
 * login screen in onFinish only if the response had code 0. The fields mobile, code and password
 * carry the validated values from the check methods into the request methods.
 */
package cn.britenor.wbw.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.broadcase.SMSBroadcastReceiver;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ParamUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewById
    EditText et_code;
    @ViewById
    Button btn_code;
    @ViewById
    EditText et_mobile;
    @ViewById
    EditText et_password;
    @ViewById
    EditText et_confirm_password;

    @ViewById
    Button btn_reset_password;

    private String mobile = "";
    private String code = "";
    private String password = "";
    private String confirmPassword = "";

    /**
     * Seconds left before another code can be requested; -1 while no countdown runs.
     */
    private int time = -1;

    /**
     * Set only by a code-0 reset response and cleared at the start of each reset request.
     */
    private boolean isReset = false;

    @AfterViews
    void init() {
        // Puts whatever text the receiver passes to onReceived into the code box.
        new SMSBroadcastReceiver().setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                et_code.setText(message);
            }
        });

    }

    @Click({R.id.ib_back, R.id.btn_code, R.id.btn_reset_password})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_code:
                if (codeCheck()) {
                    getValidateCode();
                }
                break;
            case R.id.btn_reset_password:
                if (check()) {
                    resetPassword();
                }
                break;
        }
    }

    private void getValidateCode() {
        String url = Urls.SERVER_URL + Urls.GET_VALIDATE_CODE;
        RequestParams params = ParamUtils.getParams();
        // Uses the mobile stored by codeCheck(), so codeCheck must run first.
        params.put("mobile", mobile);
        params.put("type", 2);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(R.string.getting_code);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A body that fails to parse throws here and is only logged; onFinish still
                // dismisses the progress dialog.
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage(R.string.get_code_success);
                        // Starts the countdown at 120 and posts the first tick immediately; each
                        // tick decrements time.
                        time = 120;
                        handler.sendEmptyMessage(1);
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    private void resetPassword() {
        String url = Urls.SERVER_URL + Urls.RESET_PASSWORD;
        RequestParams params = ParamUtils.getParams();
        params.put("mobile", mobile);
        // These values come from check(); the confirmation is compared there and is not sent.
        params.put("password", password);
        params.put("code", code);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isReset = false;
                showProgress(R.string.begin_reset_password);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage(R.string.reset_password_success);
                        isReset = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // The login screen opens only after a code-0 response; otherwise the user stays on
                // this screen.
                if (isReset)
                    LoginActivity_.intent(ForgetPasswordActivity.this).start();
            }
        });

    }

    /**
     * Validates in order: mobile present and well-formed, password present and 6 to 16 characters
     * after trimming, code present, confirmation present and equal to the password. The first
     * failing rule shows its message and returns false, so a 5-character password is reported even
     * when the code is also empty.
     */
    private boolean check() {
        boolean result = false;

        mobile = et_mobile.getText().toString().trim();
        password = et_password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        confirmPassword = et_confirm_password.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            showMessage(R.string.please_input_mobile);
        } else if (!CheckFormat.isMobileNO(mobile)) {
            showMessage(R.string.error_mobile_format);
        } else if (TextUtils.isEmpty(password)) {
            showMessage(R.string.please_input_password);
        } else if (password.length() < 6 || password.length() > 16) {
            showMessage(R.string.over_password_range);
        } else if (TextUtils.isEmpty(code)) {
            showMessage(R.string.please_input_code);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showMessage(R.string.please_input_confirm_password);
        } else if (!password.equals(confirmPassword)) {
            showMessage(R.string.not_same_password);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Requesting a code needs only the mobile number, so only that is checked and stored for
     * getValidateCode.
     */
    private boolean codeCheck() {
        boolean result = false;
        mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showMessage(R.string.please_input_mobile);
        } else if (!CheckFormat.isMobileNO(mobile)) {
            showMessage(R.string.error_mobile_format);
        } else {
            result = true;
        }
        return result;
    }

    // Counts down the resend button once per second
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With time at 120 the button shows 120, then 119 and so on. At 0 it is
                    // re-enabled with its normal label, no further tick is posted, and time ends
                    // at -1.
                    if (time > 0) {
                        btn_code.setEnabled(false);
                        btn_code.setText(time + getString(R.string.get_code_again));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        btn_code.setEnabled(true);
                        btn_code.setText(R.string.get_code);
                    }
                    time--;
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown cannot update the button after the activity is
        // destroyed.
        handler.removeMessages(1);
    }

}
