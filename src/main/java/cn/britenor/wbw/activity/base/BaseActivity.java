/*
 * Base for the app's activities, with helpers for a progress dialog, toasts, network-error
 * reporting and a forced re-login prompt. One progress dialog at a time is kept in progressDialog:
 * showProgress replaces whatever is showing, and dismissProgress closes the current one. showExit
 * signs the user out locally before it shows its choice. The onResume and onPause overrides report
 * the activity to MobclickAgent, so subclasses that override them must call super.
 */
package cn.britenor.wbw.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * activity父类, the same helpers as BaseFragment.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so dismissProgress can run before any showProgress call and close a
     * dialog that was never shown.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
    }

    protected void showProgress(int contentId) {
        showProgress(getString(contentId));
    }

    protected void showProgress(String content) {
        // A dialog that is still showing is closed first, so two calls in a row leave only the
        // newer dialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "", content);
    }

    protected void dismissProgress() {
        progressDialog.dismiss();
    }

    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    protected void printError(Throwable throwable) {
        throwable.printStackTrace();
        // Every error passed here shows the same network_error toast, whatever the throwable was.
        showMessage(R.string.network_error);
    }

    /**
     * The login flag and stored user are cleared before asking. Confirm opens login, cancel opens
     * the main screen.
     */
    protected void showExit() {
        // Login state is cleared before the dialog appears, so the user is signed out even if the
        // dialog is dismissed without choosing a button.
        PreferencesUtils.setLogin(this, false);
        PreferencesUtils.clearUser(this);
        new AlertDialog.Builder(this).setMessage("没有登录或者登录失效，请重新登录!")
                .setTitle("温馨提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity_.intent(BaseActivity.this).start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity_.intent(BaseActivity.this).start();
                    }
                }).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with MobclickAgent.onPause below for each visible
        // period of the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
