/*
 * Shared base for the app's fragments, with helpers for a progress dialog, toasts, a one-button
 * alert, error reporting and a forced re-login prompt. It also reports each resume and pause to
 * MobclickAgent.
 */
package cn.britenor.wbw.fragment.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * fragment父类
 */
public class BaseFragment extends Fragment {

    /**
     * Created in onCreate and replaced on each showProgress, so dismissProgress always acts on the
     * latest dialog.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(getActivity());
    }

    /**
     * Uses an empty title.
     */
    protected void showProgress(String content) {
        showProgress("", content);
    }

    protected void showProgress(String title, String content) {
        // Any dialog already showing is dismissed before a new one is created, so at most one is
        // on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(getActivity(), title, content);
    }

    protected void dismissProgress() {
        progressDialog.dismiss();
    }

    protected void showMessage(String msg) {
        // getActivity is null while the fragment is not attached, and then no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showsimpleDialog(String content) {
        new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Every throwable gets the same treatment: its stack trace is printed and the network_error
     * string is shown, whatever the cause.
     */
    protected void printError(Throwable throwable) {
        throwable.printStackTrace();
        showMessage(R.string.network_error);
    }

    protected void showMessage(int msgId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
        }
    }

    public void reLoading(){

    }

    /**
     * Clears the login flag and stored user before the dialog appears, so the user is logged out
     * whichever button is chosen. Confirm opens the login screen; cancel opens the main activity.
     */
    protected void showExit() {
        if (getActivity() != null) {
            PreferencesUtils.setLogin(getActivity(), false);
            PreferencesUtils.clearUser(getActivity());
            new AlertDialog.Builder(getActivity()).setMessage("没有登录或者登录失效，请重新登录!")
                    .setTitle("温馨提示")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity_.intent(BaseFragment.this).start();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity_.intent(BaseFragment.this).start();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so each visible period is
        // reported with a start and an end.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
