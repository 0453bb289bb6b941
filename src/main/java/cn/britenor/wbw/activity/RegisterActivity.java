/*
 * Runs the sign-up screen: validates the form, asks the server for an SMS code, then registers the
 * account. The code button calls codeCheck and then getValidateCode, which must run in that order
 * because the request reads the mobile field that codeCheck stores. The register button works the
 * same way with check and register. A successful code request starts a 120-second countdown that
 * the handler drives one message per second. A successful registration saves the user and the
 * login flag, and onFinish then opens TypeChooseActivity_ and closes this screen.
 */
package cn.britenor.wbw.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.broadcase.SMSBroadcastReceiver;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UserInfoResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById
    EditText et_username;

    @ViewById
    EditText et_mobile;

    @ViewById
    EditText et_code;

    @ViewById
    EditText et_password;

    @ViewById
    EditText et_confirm_password;

    @ViewById
    Button btn_code;

    @ViewById
    Button btn_register;

    @ViewById
    TextView tv_user_agreement;

    /**
     * Trimmed copies of the inputs, written by codeCheck (mobile only) and by check (all five);
     * the requests send these fields, not the live view text.
     */
    private String userName = "";

    private String mobile = "";

    private String code = "";

    private String password = "";

    private String confirmPassword = "";

    /**
     * Seconds left on the code-button countdown; -1 means none has run yet, and it is set to 120
     * after a successful code request.
     */
    private int time = -1;

    /**
     * Carries the result of onSuccess to onFinish in register, where the navigation decision is
     * made.
     */
    private boolean isRegister = false;

    @AfterViews
    void init(){
        // Whatever text the receiver passes to this listener replaces the contents of the code
        // field.
        new SMSBroadcastReceiver().setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                et_code.setText(message);
            }
        });
    }

    @Click({R.id.ib_back,R.id.btn_code,R.id.btn_register,R.id.tv_user_agreement})
    void click(View v){
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_code:
                // On failure codeCheck has already shown a message, so no request is sent.
                if(codeCheck()){
                    getValidateCode();
                }
                break;
            case R.id.btn_register:
                // check both validates and stores every field that register reads, so register
                // must not run without it.
                if(check()){
                    register();
                }
                break;
            case R.id.tv_user_agreement:
                UserAgreementActivity_.intent(RegisterActivity.this).start();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        String url = Urls.SERVER_URL + Urls.GET_VALIDATE_CODE;
        RequestParams req = ParamUtils.getParams();
        req.put("mobile",mobile);
        req.put("type",1);
        HttpRequst.post(RegisterActivity.this,url,req,new HttpResponHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showProgress(R.string.getting_code);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try{
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody,BaseResult.class);
                    // Result code 0 starts the countdown; code 40001 calls showExit, and any other
                    // code shows the server's message.
                    if(result.getCode() == 0){
                        showMessage(R.string.get_code_success);
                        time = 120;//倒计时2min
                        // Posts the first countdown tick; the handler then reschedules itself each
                        // second.
                        handler.sendEmptyMessage(1);
                    }else{
                        //验证码获取失败
                        if(result.getCode() == 40001){
                            showExit();
                        } else {
                            showMessage(result.getMsg());
                        }
                    }
                }catch (Exception e){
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

    /**
     * 注册
     */
    private void register(){
        String url = Urls.SERVER_URL + Urls.REGISTER;
        RequestParams req = ParamUtils.getParams();
        req.put("mobile",mobile);
        req.put("nickname",userName);
        req.put("password",password);
        req.put("code",code);
        HttpRequst.post(RegisterActivity.this,url,req,new HttpResponHandler(){
            @Override
            public void onStart() {
                super.onStart();
                // Cleared at the start of every attempt so that a repeated tap cannot reuse an
                // earlier true.
                isRegister = false;
                showProgress(R.string.being_register);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try{
                    UserInfoResult result = JSONUtils.getGson().fromJson(responseBody,UserInfoResult.class);
                    if(result.getCode() == 0){
                        showMessage(R.string.register_success);
                        isRegister = true;
                        UserInfo user = result.getData();
                        // User data and the login flag are stored here, before onFinish leaves the
                        // screen.
                        PreferencesUtils.saveUser(RegisterActivity.this, user);
                        PreferencesUtils.setLogin(RegisterActivity.this,true);//登录成功
                    }else{
                        if(result.getCode() == 40001){
                            showExit();
                        }else{
                            showMessage(result.getMsg());
                        }
                    }
                }catch (Exception e){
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
                // Navigation happens only after the progress dialog is gone; an HTTP failure, a
                // nonzero code or a parse error leaves isRegister false, so the user stays on the
                // form.
                if(isRegister){
                    //跳转用户类别选择
                    TypeChooseActivity_.intent(RegisterActivity.this).start();
                    finish();
                }
            }
        });
    }

    private boolean check(){
        boolean b = false;
        mobile = et_mobile.getText().toString().trim();
        password = et_password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        userName = et_username.getText().toString().trim();
        confirmPassword = et_confirm_password.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is shown: mobile, password,
        // confirmation, nickname, then code.
        if(TextUtils.isEmpty(mobile)){
            showMessage(R.string.please_input_mobile);
        }else if(!CheckFormat.isMobileNO(mobile)){
            showMessage(R.string.error_mobile_format);
        }else if(TextUtils.isEmpty(password)){
            showMessage(R.string.please_input_password);
        }else if(password.length() < 6 || password.length() > 16){
            showMessage(R.string.over_password_range);
        }else if(TextUtils.isEmpty(confirmPassword)){
            showMessage(R.string.please_input_confirm_password);
        }else if(!password.equals(confirmPassword)){
            showMessage(R.string.not_same_password);
        }else if(TextUtils.isEmpty(userName)){
            showMessage(R.string.please_input_userName);
        }else if(TextUtils.isEmpty(code)){
            showMessage(R.string.please_input_code);
        }else{
            b = true;
        }
        return b;
    }

    private boolean codeCheck() {
        boolean b = false;
        mobile = et_mobile.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            showMessage(R.string.please_input_mobile);
        }else if(!CheckFormat.isMobileNO(mobile)){
            showMessage(R.string.error_mobile_format);
        }else{
            b = true;
        }
        return b;
    }

    /**
     * Countdown trace: with time 120 the button is disabled and shows "120" plus the suffix,
     * another message is posted for 1 s later, and time becomes 119. When a tick sees time 0, it
     * re-enables the button, restores its label, leaves time at -1 and posts nothing more.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(time > 0){
                        btn_code.setEnabled(false);
                        btn_code.setText(time + getString(R.string.get_code_again));
                        handler.sendEmptyMessageDelayed(1,1000);
                    }else{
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
        // Drops any pending tick so the countdown does not touch btn_code after the activity is
        // destroyed.
        handler.removeMessages(1);
    }
}
