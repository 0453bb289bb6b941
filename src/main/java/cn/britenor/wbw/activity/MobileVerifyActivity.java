/*
 * Binds a phone number to the logged-in account with an SMS code: btn_code requests a code, and
 * btn_verify_now submits the number and code. Both requests send the saved user's token, and
 * codeCheck() or check() refreshes the mobile field from the input before each request. A
 * successful code request starts a two-minute countdown on btn_code driven by handler messages. A
 * successful bind returns RESULTCODE to the caller, stores the number under user_mobile and closes
 * the screen.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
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
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_mobile_verify)
public class MobileVerifyActivity extends BaseActivity {
    @ViewById
    EditText et_mobile;
    @ViewById
    EditText et_code;
    @ViewById
    Button btn_code;

    /**
     * Intent extra; when non-empty it prefills et_mobile, and each validation overwrites it with
     * the typed number.
     */
    @Extra
    String mobile = "";
    private String code = "";
    /**
     * Seconds left on the resend countdown; -1 before any countdown and again after one ends.
     */
    private int time = -1;
    /**
     * Outcome of the bind request: cleared in onStart, set on code 0 and read in onFinish. The
     * local flag in check() and codeCheck() shadows it, so validation never touches it.
     */
    private boolean flag = false;
    /**
     * Result code handed back to the caller after a successful bind.
     */
    public static final int RESULTCODE = 2;

    @AfterViews
    void init() {
        // Sets a listener on a new SMSBroadcastReceiver that writes any received message text
        // straight into the code field.
        new SMSBroadcastReceiver().setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                et_code.setText(message);
            }
        });
        if(!mobile.equals("")){
            et_mobile.setText(""+mobile);
        }
    }

    @Click({R.id.ib_back,R.id.btn_code,R.id.btn_verify_now})
    void click(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_code:
                if(codeCheck()){
                    getValidateCode();
                }
                break;
            case R.id.btn_verify_now:
                if(check()){
                    bindingMobile();
                }
                break;
        }
    }

    /**
     * Posts the token, number and code; onSuccess only records the outcome in flag and onFinish
     * acts on it, so this relies on onSuccess finishing before onFinish.
     */
    private void bindingMobile(){
        String url = Urls.SERVER_URL + Urls.BINDIND_MOBILE;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("mobile",mobile);
        params.put("code",code);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    } else {
                        if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(result.getMsg());
                        }
                    }
                } catch (Exception e) {
                    printError(e);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Any outcome other than code 0, including 40001, a parse error or a network
                // failure, reaches the else branch and shows the failure text.
                if(flag) {
                    // The result is set before finish so the caller receives RESULTCODE.
                    setResult(RESULTCODE,new Intent());
                    PreferencesUtils.putString(MobileVerifyActivity.this, "user_mobile", mobile);
                    finish();
                }else{
                    showMessage("验证失败");
                }
            }
        });

    }


    /**
     * Requests an SMS code for the entered number with type 3 and the user's token; only code 0
     * starts the countdown.
     */
    private void getValidateCode() {
        String url = Urls.SERVER_URL + Urls.GET_VALIDATE_CODE;

        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("mobile", mobile);
        params.put("type", 3);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress(R.string.getting_code);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (result.getCode() == 0) {
                        showMessage(R.string.get_code_success);
                        // 60 * 2 = 120 seconds; the first tick is sent at once, so the button is
                        // disabled straight away.
                        time = 60 * 2;
                        handler.sendEmptyMessage(1);
                    } else if (result.getCode() == 40001){
                        showExit();
                    }else {
                        showMessage(result.getMsg());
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
            }
        });

    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick with time above zero disables the button, shows the seconds left
                    // and schedules the next tick one second later; time then drops by one. From
                    // 120 it shows 120 down to 1, and the tick with time 0 re-enables the button
                    // and leaves time at -1 with nothing scheduled.
                    if (time > 0) {
                        btn_code.setEnabled(false);
                        btn_code.setText(time + getString(R.string.get_code_again));
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        btn_code.setEnabled(true);
                        btn_code.setText(R.string.get_code);
                    }
                    time--;
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown stops updating views once the activity is gone.
        handler.removeMessages(1);
    }


    /**
     * Checks number presence, number format and a non-empty code, in that order, and shows only
     * the first failure.
     */
    private boolean check(){
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString().trim();
        boolean flag = false;
        if(TextUtils.isEmpty(mobile)){
            showMessage(R.string.please_input_mobile);
        }else{
            if(!CheckFormat.isMobileNO(mobile)){
                showMessage(R.string.error_mobile_format);
            }else{
                if(TextUtils.isEmpty(code)){
                    showMessage(R.string.please_input_code);
                }else{
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Runs the same number checks as check() without the code, before a code is requested.
     */
    private boolean codeCheck(){
        mobile = et_mobile.getText().toString().trim();
        boolean flag = false;
        if(TextUtils.isEmpty(mobile)){
            showMessage(R.string.please_input_mobile);
        }else{
            if(!CheckFormat.isMobileNO(mobile)){
                showMessage(R.string.error_mobile_format);
            }else{
                flag = true;
            }
        }
        return flag;
    }

}
