/*
 * Runs the settings screen. On layout it shows the active value cached under the "activeVal"
 * preference and the size of the FileUtil.path folder, then posts a request that refreshes the
 * active value from the server and writes it back to the same preference. That way a number
 * appears at once and is replaced when the server answers. Clicks open the push, user agreement or
 * about screens. They can also wipe the cache or log out, and both of those ask for confirmation
 * first.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.ActiveVal;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.ActiveValResult;
import cn.britenor.wbw.utils.FileUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById
    TextView tv_active_value;
    @ViewById
    TextView tv_clear_cache;

    /**
     * Set only in onSuccess, when the response code is 0 and the data is non-null.
     */
    private ActiveVal activeVal;

    @AfterViews
    void init() {
        // The cached value shows first, defaulting to 0 if it was never stored, so the label is
        // filled while the request runs. Appending "" makes a string, because setText with an int
        // would be read as a resource id.
        tv_active_value.setText(PreferencesUtils.getInt(this, "activeVal", 0) + "");
        // An exception from the size lookup is only logged, so getActiveVal below still runs.
        try {
            File file = new File(FileUtil.path);
            if (file != null) {
                String size = FileUtil.getCacheSize(file);
                tv_clear_cache.setText(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request starts last, after both labels have their local values.
        getActiveVal();
    }

    @Click({R.id.ib_back, R.id.rl_push, R.id.rl_clear_cache, R.id.rl_user_agreement, R.id.rl_about, R.id.btn_login_out})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_push:
                PushRemindActivity_.intent(this).start();
                break;
            case R.id.rl_clear_cache:
                // A cancel button with a null listener only dismisses the dialog.
                new AlertDialog.Builder(SettingActivity.this)
                    .setTitle(R.string.dialog_clear_cache)
                    .setPositiveButton(R.string.dialog_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int i) {
                                FileUtil.deleteFolderFile(FileUtil.path, true);
                                // The label is set straight to "0.0MB" rather than re-measuring
                                // the folder after deletion.
                                tv_clear_cache.setText("0.0MB");
                            }
                        }).setNegativeButton(
                    R.string.dialog_cancel, null
                ).show();
                break;
            case R.id.rl_user_agreement:
                UserAgreementActivity_.intent(SettingActivity.this).start();
                break;
            case R.id.rl_about:
                AboutActivity_.intent(this).start();
                break;
            case R.id.btn_login_out:
                // Logout goes through the confirmation in showDialog, not straight to clearing the
                // user.
                showDialog();
                break;
        }
    }

    /**
     * Posts the shared parameters plus the stored user's token. getToken is called on whatever
     * getUser returns, so a missing user fails here, before any request is sent.
     */
    private void getActiveVal() {
        String url = Urls.SERVER_URL + Urls.GET_ACTIVEVAL;
        RequestParams rp = ParamUtils.getParams();
        rp.put("token", PreferencesUtils.getUser(this).getToken());
        HttpRequst.post(this, url, rp, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    // A parse failure or null body is caught below and only logged, so the label
                    // keeps the cached value.
                    ActiveValResult result = JSONUtils.getGson().fromJson(responseBody,
                        ActiveValResult.class);
                    // Code 0 updates the value, code 40001 calls showExit, and any other code
                    // shows the server's message.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            activeVal = result.getData();
                            // The value is stored before the label is set, so the next visit
                            // starts from it.
                            PreferencesUtils.putInt(SettingActivity.this, "activeVal", activeVal.getActiveVal());
                            tv_active_value.setText(activeVal.getActiveVal() + "");
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                // On failure the error is only reported, and the cached value stays on screen.
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Confirming clears the stored user, sets the login flag to false and finishes this screen.
     * Cancelling runs an empty listener that only dismisses the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_login_out)
            .setPositiveButton(R.string.dialog_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        PreferencesUtils.clearUser(SettingActivity.this);
                        PreferencesUtils.setLogin(SettingActivity.this, false);
                        finish();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

}
