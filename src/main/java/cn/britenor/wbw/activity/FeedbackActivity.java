/*
 * Collects feedback text and a contact, checks both locally, and posts them with the stored user
 * token to the feedback endpoint. check() must pass before addFeedback() runs. The response
 * handler sets flag only on result code 0. onFinish then either shows the success message and
 * closes the screen, or shows the failure message. A text watcher on the feedback box shows how
 * many of 200 characters remain.
 */
package cn.britenor.wbw.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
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
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    public static final int REFRESH = 1;
    @ViewById
    EditText et_feedback;
    @ViewById
    TextView et_contact_way;

    @ViewById
    TextView tv_remain;

    private String feedbackContent = "";
    private String contactWay = "";

    /**
     * True only after a response with result code 0; cleared when each request starts.
     */
    private boolean flag = false;

    @AfterViews
    void init() {

        editRemain();

    }

    @Click({R.id.ib_back, R.id.ib_submit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_submit:
                if (check()) {
                    addFeedback();
                }
                break;
        }
    }

    private void addFeedback() {
        String url = Urls.SERVER_URL + Urls.USER_ADD_FEEDBACK;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        // The request reads the text fields again instead of the values check() stored; both trim
        // them the same way.
        params.put("contents", et_feedback.getText().toString().trim());
        params.put("link", et_contact_way.getText().toString().trim());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    flag = true;
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {

            }

            // Runs after both success and failure, so a network failure, which never sets flag,
            // also ends in the failure message.
            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    showMessage("提交成功");
                    finish();
                } else {
                    showMessage("提交失败");
                }
            }
        });
    }

    /**
     * Checks in order: the content is non-empty, the contact is non-empty, and the contact passes
     * either the mobile-number or the WeChat format check. The first failure shows its message and
     * returns false.
     */
    private boolean check() {
        boolean result = false;
        feedbackContent = et_feedback.getText().toString().trim();
        contactWay = et_contact_way.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackContent)) {
            showMessage(R.string.please_input_feedback);
        } else if (TextUtils.isEmpty(contactWay)) {
            showMessage(R.string.please_input_mobile);
        } else if (CheckFormat.isMobileNO(contactWay) || CheckFormat.checkWeChat(contactWay)) {
            result = true;
        } else {
            showMessage(R.string.error_mobile_format);
        }
        return result;
    }

    private void editRemain() {
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Remaining characters out of the 200 allowed
                int length = charSequence.length();
                tv_remain.setText((200 - length) + "");
                // At exactly 200 characters the counter is hidden instead of showing 0; at 150
                // characters typed it shows 50.
                if (length == 200) {
                    tv_remain.setVisibility(View.GONE);
                } else {
                    tv_remain.setVisibility(View.VISIBLE);
                    tv_remain.setText((200 - length) + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
