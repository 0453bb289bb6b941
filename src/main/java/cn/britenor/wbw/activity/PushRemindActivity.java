/*
 * Lets the user switch three kinds of push reminder on or off, keeping each as 0 or 1 both in
 * preferences and on the server. init loads the stored values into the check boxes, and only then
 * does setListener attach the handlers. Each handler updates its own field and calls
 * setPushSetting, which posts all three values together. The values are written back to
 * preferences only after the server reports success, so preferences hold the last state the server
 * accepted.
 */
package cn.britenor.wbw.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 推送提醒设置
 * 
 * 
 */
@EActivity(R.layout.activity_push_remind)
public class PushRemindActivity extends BaseActivity {

    @ViewById
    CheckBox cb_attention_activity;
    @ViewById
    CheckBox cb_branch;
    @ViewById
    CheckBox cb_sponsor;

    /**
     * Each of these three fields is 0 for off and 1 for on, matching both the stored preference
     * and the value posted to the server.
     */
    private int activityTpye;// 活动提醒
    private int branchTpye;// 门店提醒
    private int sponsorTpye;// 发起人提醒
    /**
     * Cleared when a request starts and set on a code 0 reply; onFinish reads it to decide whether
     * to save the values.
     */
    private boolean flag = false;

    @AfterViews
    void init() {

        // Missing keys read as 0, so every reminder starts unchecked on first launch.
        activityTpye = PreferencesUtils.getInt(this, "attention_activity", 0);
        branchTpye = PreferencesUtils.getInt(this, "branch", 0);
        sponsorTpye = PreferencesUtils.getInt(this, "sponsor", 0);

        // A stored value other than 0 or 1 leaves the check box in its layout state.
        switch (activityTpye) {
            case 0:
                cb_attention_activity.setChecked(false);
                break;
            case 1:
                cb_attention_activity.setChecked(true);
                break;
        }
        switch (branchTpye) {
            case 0:
                cb_branch.setChecked(false);
                break;
            case 1:
                cb_branch.setChecked(true);
                break;
        }
        switch (sponsorTpye) {
            case 0:
                cb_sponsor.setChecked(false);
                break;
            case 1:
                cb_sponsor.setChecked(true);
                break;
        }

        // Listeners are attached after the check boxes are set, so loading the stored state does
        // not trigger a server request.
        setListener();
    }

    private void setListener() {
        cb_attention_activity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activityTpye = 1;
                } else {
                    activityTpye = 0;
                }
                // Sends all three current values, not just the one that changed.
                setPushSetting();
            }
        });
        cb_branch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    branchTpye = 1;
                } else {
                    branchTpye = 0;
                }
                setPushSetting();
            }
        });
        cb_sponsor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sponsorTpye = 1;
                } else {
                    sponsorTpye = 0;
                }
                setPushSetting();
            }
        });
    }

    @Click({ R.id.ib_back, R.id.attention_activity, R.id.branch, R.id.sponsor })
    void click(View view) {
        // Only the back button acts; the three row ids fall through to default.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setPushSetting() {
        String url = Urls.SERVER_URL + Urls.PUSH_SETTING;
        RequestParams requestParams = ParamUtils.getParams();
        // The token comes from the stored user. The three values map to attenActivityPush,
        // attenShopPush and attenUserPush.
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());
        requestParams.put("attenActivityPush", activityTpye);
        requestParams.put("attenShopPush", branchTpye);
        requestParams.put("attenUserPush", sponsorTpye);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception ex) {
                    // A reply that cannot be parsed leaves flag false, so nothing is saved.
                    printError(ex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // On a failure or a nonzero code, the field and check box keep the new value but
                // preferences are not updated, so the next launch shows the last saved state.
                if (flag) {
                    PreferencesUtils.putInt(PushRemindActivity.this, "attention_activity", activityTpye);
                    PreferencesUtils.putInt(PushRemindActivity.this, "sponsor", sponsorTpye);
                    PreferencesUtils.putInt(PushRemindActivity.this, "branch", branchTpye);
                }
            }
        });
    }
}
